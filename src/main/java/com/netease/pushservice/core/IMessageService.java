/*
 * Defines the Binder IPC contract for the push service: seven calls that register, check
 * registration, bind and unbind accounts, report info, send messages and query connection state.
 * The nested stub is the service side. asInterface gives a caller the stub itself when it lives in
 * the same process, and otherwise a proxy that writes the arguments into a Parcel and calls
 * transact. For each transaction code, the proxy's write order and the stub's read order must
 * match exactly, because Parcel values are read back by position only.
 */
package com.netease.pushservice.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface IMessageService extends IInterface {
    void register2(String msgId, String user, String appKey, String token,
                   Map customData) throws RemoteException;

    boolean isRegistered2(String user) throws RemoteException;

    void bindAccount2(String msgId, String account, String user, String appKey,
                     String token, String tag, String platform,
                     String osVersion, boolean removeOldTag, Map customData)
            throws RemoteException;

    void cancelBind2(String msgId, String user, String account)
            throws RemoteException;

    void reportInfo2(String msgId, String user, Map customData) throws RemoteException;
    void sendMessage2(String msgId, String user, Map customData) throws RemoteException;

    boolean isConnected() throws RemoteException;

    /**
     * Base for the service-side implementation. The constructor registers this object under the
     * descriptor so queryLocalInterface can find it, and onTransact turns incoming transaction
     * codes back into calls on the abstract interface methods.
     */
    abstract class MessageServiceStub extends Binder implements
            IMessageService {
        private static class MessageServiceProxy implements IMessageService {
            private IBinder remote;

            MessageServiceProxy(IBinder remoteService) {
                remote = remoteService;
            }

            public void register2(String msgId, String user, String appKey,
                                String token, Map customData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The stub checks this token with enforceInterface, so a parcel sent to the
                    // wrong binder is rejected instead of being misread.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(msgId);
                    _data.writeString(user);
                    _data.writeString(appKey);
                    _data.writeString(token);
                    _data.writeMap(customData);
                    // Flags 0 makes this a blocking two-way call; the stub's onTransact fills the
                    // reply parcel before transact returns.
                    remote.transact(TRANSACTION_register, _data, _reply, 0);
                    // Rethrows an exception that the stub recorded in the reply. After
                    // writeNoException it only skips the header, so the result can be read next.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean isRegistered2(String user) throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(user);
                    remote.transact(TRANSACTION_isRegistered, _data, _reply, 0);
                    _reply.readException();
                    // Booleans travel as ints: the stub writes 1 or 0, and any nonzero value reads
                    // as true.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }


            public void bindAccount2(String msgId, String account, String user,
                                   String appKey, String token, String tag,
                                   String platform, String osVersion,
                                   boolean removeOldTag, Map customData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(msgId);
                    _data.writeString(account);
                    _data.writeString(user);
                    _data.writeString(appKey);
                    _data.writeString(token);
                    _data.writeString(tag);
                    _data.writeString(platform);
                    _data.writeString(osVersion);
                    // removeOldTag is written as 1 or 0 between osVersion and the map, at the same
                    // position where the stub evaluates 0 != data.readInt().
                    _data.writeInt(removeOldTag ? 1 : 0);
                    // The map is written last. The stub reads it back as a HashMap with its own
                    // class loader, so its values must be types that Parcel.writeMap can write.
                    _data.writeMap(customData);
                    remote.transact(TRANSACTION_bindAccount, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void cancelBind2(String msgId, String user, String account)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(msgId);
                    _data.writeString(user);
                    _data.writeString(account);
                    remote.transact(TRANSACTION_cancelBind, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            public void reportInfo2(String msgId, String user, Map customData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(msgId);
                    _data.writeString(user);
                    _data.writeMap(customData);
                    remote.transact(TRANSACTION_reportInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void sendMessage2(String msgId, String user, Map customData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(msgId);
                    _data.writeString(user);
                    _data.writeMap(customData);
                    remote.transact(TRANSACTION_sendMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean isConnected() throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isConnected, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Returns the remote binder this proxy wraps, so passing the interface on hands over
             * the same remote object.
             */
            public IBinder asBinder() {
                return remote;
            }
        }

        // proxy ends here

        private static final String DESCRIPTOR = "com.netease.pushservice.core.IMessageService";
        /**
         * Transaction codes are fixed offsets from FIRST_CALL_TRANSACTION, 0 to 6, in the order
         * the interface declares its methods. The proxy and the stub use these same constants, and
         * the two processes agree on a call only through these values.
         */
        static final int TRANSACTION_register = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_isRegistered = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_bindAccount = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_cancelBind = (IBinder.FIRST_CALL_TRANSACTION + 3);

        static final int TRANSACTION_reportInfo = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_sendMessage = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_isConnected = (IBinder.FIRST_CALL_TRANSACTION + 6);

        /**
         * attachInterface stores this object with the descriptor, so queryLocalInterface in
         * asInterface can return it directly within the same process.
         */
        public MessageServiceStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IMessageService interface,
         * generating a proxy if needed.
         */
        public static IMessageService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // For a binder in this process this returns the stub itself, so calls reach the
            // implementation without parceling. For a remote binder it yields null, and a proxy is
            // built instead.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IMessageService))) {
                return ((IMessageService) iin);
            }
            return new MessageServiceProxy(obj);
        }

        /**
         * The stub is its own binder; the proxy, by contrast, returns the remote one.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs on the service side for each incoming call. It checks the token, reads the
         * arguments in the proxy's write order, calls the implementation, and writes a
         * no-exception marker followed by any boolean result.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query, and it is answered
                // without a token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_register: {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are evaluated left to right, so the four readString calls yield
                    // msgId, user, appKey and token in the order the proxy wrote them.
                    this.register2(data.readString(), data.readString(),
                            data.readString(), data.readString(),
                            data.readHashMap(getClass().getClassLoader()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isRegistered: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isRegistered2(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_bindAccount: {
                    data.enforceInterface(DESCRIPTOR);
                    // Eight strings come first, then the removeOldTag int, then the map, the same
                    // sequence the proxy's bindAccount2 writes. The strings fill msgId, account,
                    // user, appKey, token, tag, platform and osVersion.
                    this.bindAccount2(data.readString(), data.readString(),
                            data.readString(), data.readString(),
                            data.readString(), data.readString(),
                            data.readString(), data.readString(),
                            0 != data.readInt(),
                            data.readHashMap(getClass().getClassLoader()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelBind: {
                    data.enforceInterface(DESCRIPTOR);
                    this.cancelBind2(data.readString(), data.readString(),
                            data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reportInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    this.reportInfo2(data.readString(), data.readString(),
                            data.readHashMap(getClass().getClassLoader()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    this.sendMessage2(data.readString(), data.readString(),
                            data.readHashMap(getClass().getClassLoader()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isConnected();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling, which answers the
            // framework's own codes and returns false for anything else.
            return super.onTransact(code, data, reply, flags);
        }
    }

    // stub ends here

}
