/*
 * The news center's service interface, as aidl generates it from INewsService.aidl:
 *   interface INewsService {
 *       List<SimpleArticle> getNearNews();
 *       void registerCallBack(ICallBack cb);
 *       void unregisterCallBack(ICallBack cb);
 *   }
 * The news center app that implements it is not part of this project; binding to it fails as on a
 * phone without that app.
 */
package com.eldevan.newscenter.aidl;

/**
 * Stub turns each of the three transaction codes into a call on the implementing object. Proxy
 * turns each call into a transaction on a remote binder and reads back the reply. The transaction
 * constants are the contract between the two, so both sides must use the same numbers.
 */
public interface INewsService extends android.os.IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements com.eldevan.newscenter.aidl.INewsService {
		private static final java.lang.String DESCRIPTOR = "com.eldevan.newscenter.aidl.INewsService";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.eldevan.newscenter.aidl.INewsService interface,
		 * generating a proxy if needed.
		 */
		public static com.eldevan.newscenter.aidl.INewsService asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// When the binder lives in this process, queryLocalInterface answers with the Stub,
			// which is returned directly. Any other binder is wrapped in a new Proxy on each call.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.eldevan.newscenter.aidl.INewsService))) {
				return ((com.eldevan.newscenter.aidl.INewsService) iin);
			}
			return new com.eldevan.newscenter.aidl.INewsService.Stub.Proxy(obj);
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
			case TRANSACTION_getNearNews: {
				// Each case first checks the interface token, then reads the arguments in the
				// order the Proxy wrote them.
				data.enforceInterface(DESCRIPTOR);
				java.util.List<com.eldevan.newscenter.aidl.SimpleArticle> _result = this.getNearNews();
				// writeNoException must come before the result because the Proxy calls
				// readException before reading the list. Swapping the two would misread the reply.
				reply.writeNoException();
				// writeTypedList writes the size and then each SimpleArticle through
				// writeToParcel; a null list is written as size -1.
				reply.writeTypedList(_result);
				return true;
			}
			case TRANSACTION_registerCallBack: {
				data.enforceInterface(DESCRIPTOR);
				com.eldevan.newscenter.aidl.ICallBack _arg0;
				// The callback arrives as a binder and is turned back into an ICallBack. That is
				// the caller's own Stub when it is local, otherwise a Proxy that calls back across
				// processes. A null binder yields null.
				_arg0 = com.eldevan.newscenter.aidl.ICallBack.Stub.asInterface(data.readStrongBinder());
				this.registerCallBack(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unregisterCallBack: {
				data.enforceInterface(DESCRIPTOR);
				com.eldevan.newscenter.aidl.ICallBack _arg0;
				_arg0 = com.eldevan.newscenter.aidl.ICallBack.Stub.asInterface(data.readStrongBinder());
				this.unregisterCallBack(_arg0);
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements com.eldevan.newscenter.aidl.INewsService {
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
			public java.util.List<com.eldevan.newscenter.aidl.SimpleArticle> getNearNews()
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				java.util.List<com.eldevan.newscenter.aidl.SimpleArticle> _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getNearNews, _data, _reply, 0);
					_reply.readException();
					// createTypedArrayList rebuilds each element through SimpleArticle.CREATOR. It
					// returns null when the service sent a null list, so callers must handle null.
					_result = _reply.createTypedArrayList(com.eldevan.newscenter.aidl.SimpleArticle.CREATOR);
				} finally {
					// Both Parcels are recycled in finally, so an exception from transact or
					// readException still returns them to the pool.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void registerCallBack(com.eldevan.newscenter.aidl.ICallBack cb) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// The callback's binder is sent rather than the object itself, which lets the
					// service call notifyClient back into this process. A null callback travels as
					// a null binder.
					_data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_registerCallBack, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void unregisterCallBack(com.eldevan.newscenter.aidl.ICallBack cb) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_unregisterCallBack, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Codes start at FIRST_CALL_TRANSACTION and follow declaration order, and Stub and Proxy
		 * must agree on these numbers.
		 */
		static final int TRANSACTION_getNearNews = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_registerCallBack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_unregisterCallBack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
	}

	public java.util.List<com.eldevan.newscenter.aidl.SimpleArticle> getNearNews() throws android.os.RemoteException;

	public void registerCallBack(com.eldevan.newscenter.aidl.ICallBack cb) throws android.os.RemoteException;

	public void unregisterCallBack(com.eldevan.newscenter.aidl.ICallBack cb) throws android.os.RemoteException;
}
