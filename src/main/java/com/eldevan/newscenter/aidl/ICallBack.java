/*
 * The news center's callback interface, as aidl generates it from ICallBack.aidl:
 *   interface ICallBack { void notifyClient(); }
 */
package com.eldevan.newscenter.aidl;

/**
 * A Binder interface with a single no-argument call, notifyClient, which a service can invoke on a
 * client object that was passed to it. Stub is the receiving side and Proxy is the calling side.
 */
public interface ICallBack extends android.os.IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements com.eldevan.newscenter.aidl.ICallBack {
		/**
		 * This descriptor names the interface in both directions: Proxy writes it as the token of
		 * each call, and Stub checks it with enforceInterface. Both sides must therefore keep it
		 * identical.
		 */
		private static final java.lang.String DESCRIPTOR = "com.eldevan.newscenter.aidl.ICallBack";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.eldevan.newscenter.aidl.ICallBack interface,
		 * generating a proxy if needed.
		 */
		public static com.eldevan.newscenter.aidl.ICallBack asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// When the binder lives in this process, queryLocalInterface returns the Stub itself,
			// so local callers skip Parcel marshalling. A remote binder is wrapped in a Proxy
			// instead.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.eldevan.newscenter.aidl.ICallBack))) {
				return ((com.eldevan.newscenter.aidl.ICallBack) iin);
			}
			return new com.eldevan.newscenter.aidl.ICallBack.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_notifyClient: {
				// enforceInterface throws if the token in the incoming Parcel differs from
				// DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				this.notifyClient();
				reply.writeNoException();
				return true;
			}
			}
			// Codes this interface does not define are passed to Binder.onTransact.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements com.eldevan.newscenter.aidl.ICallBack {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void notifyClient() throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_notifyClient, _data, _reply, 0);
					_reply.readException();
				} finally {
					// Parcels come from a pool and must be recycled whether transact succeeds or
					// throws.
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		static final int TRANSACTION_notifyClient = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
	}

	public void notifyClient() throws android.os.RemoteException;
}
