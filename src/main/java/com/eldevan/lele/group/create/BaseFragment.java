package com.eldevan.lele.group.create;

import android.support.v4.app.Fragment;

/**
 * 建群向导各页以及列表页的Fragment基类。
 */
public class BaseFragment extends Fragment {
}
