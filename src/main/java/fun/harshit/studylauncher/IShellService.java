package fun.harshit.studylauncher;

/**
 * Binder interface of the shell user service that Shizuku runs as the shell user. Written by hand
 * in the form an aidl compiler produces from:
 * <pre>
 * interface IShellService {
 *     String[] exec(String cmd, int timeoutMs);   // [exit, stdout, stderr]
 *     byte[] screencapJpeg(int maxWidth);
 *     String touch(String op, String arg);   // the touch injector (touch.TouchInjector)
 * }
 * </pre>
 */
public interface IShellService extends android.os.IInterface {

    /** Runs {@code cmd} in a shell and gives {exit code, stdout, stderr}. */
    String[] exec(String cmd, int timeoutMs) throws android.os.RemoteException;

    /** A JPEG of the screen, scaled to at most {@code maxWidth} pixels wide, or null. */
    byte[] screencapJpeg(int maxWidth) throws android.os.RemoteException;

    /** One call to the touch injector held by the shell service: {@code op} names it, {@code arg} is its input. */
    String touch(String op, String arg) throws android.os.RemoteException;

    /** Local-side IPC implementation stub class. */
    abstract class Stub extends android.os.Binder implements IShellService {
        private static final String DESCRIPTOR = "fun.harshit.studylauncher.IShellService";

        static final int TRANSACTION_exec = android.os.IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_screencapJpeg = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_touch = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /** Casts an IBinder object into an IShellService, generating a proxy if needed. */
        public static IShellService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IShellService) {
                return (IShellService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_exec: {
                    data.enforceInterface(DESCRIPTOR);
                    String cmd = data.readString();
                    int timeoutMs = data.readInt();
                    String[] result = this.exec(cmd, timeoutMs);
                    reply.writeNoException();
                    reply.writeStringArray(result);
                    return true;
                }
                case TRANSACTION_screencapJpeg: {
                    data.enforceInterface(DESCRIPTOR);
                    int maxWidth = data.readInt();
                    byte[] result = this.screencapJpeg(maxWidth);
                    reply.writeNoException();
                    reply.writeByteArray(result);
                    return true;
                }
                case TRANSACTION_touch: {
                    data.enforceInterface(DESCRIPTOR);
                    String op = data.readString();
                    String arg = data.readString();
                    String result = this.touch(op, arg);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IShellService {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String[] exec(String cmd, int timeoutMs) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cmd);
                    data.writeInt(timeoutMs);
                    mRemote.transact(TRANSACTION_exec, data, reply, 0);
                    reply.readException();
                    return reply.createStringArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public byte[] screencapJpeg(int maxWidth) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(maxWidth);
                    mRemote.transact(TRANSACTION_screencapJpeg, data, reply, 0);
                    reply.readException();
                    return reply.createByteArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String touch(String op, String arg) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(op);
                    data.writeString(arg);
                    mRemote.transact(TRANSACTION_touch, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
