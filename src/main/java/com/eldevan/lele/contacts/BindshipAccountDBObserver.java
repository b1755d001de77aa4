/*
 * Relays content changes to a listener: every onChange, self-caused ones included, calls
 * refreshContactsUI on the listener given at construction, delivered through the Handler passed
 * in.
 */
package com.eldevan.lele.contacts;

import android.database.ContentObserver;
import android.os.Handler;

public class BindshipAccountDBObserver extends ContentObserver {

    private OnContactsRefreshListener mOnContactsRefreshListener;

    public BindshipAccountDBObserver(OnContactsRefreshListener listener, Handler handler) {
        super(handler);
        this.mOnContactsRefreshListener = listener;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // A null listener is allowed; changes are then ignored.
        if (mOnContactsRefreshListener != null) {
            mOnContactsRefreshListener.refreshContactsUI();
        }
    }
    
    
    public interface OnContactsRefreshListener {
        
        void refreshContactsUI();
        
    }
    
    

}
