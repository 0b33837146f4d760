/*
 * Binder interface with two calls, getVersion and test, usable in-process or across processes.
 * Stub is the service side: a service subclasses it to supply both methods, and onTransact unpacks
 * each incoming call by transaction code. Clients call asInterface on an IBinder. They get either
 * the local Stub object directly or a Proxy that writes the interface token, sends the transaction
 * and reads back any exception and the result. Proxy and onTransact must agree on the transaction
 * codes and on the order of Parcel reads and writes.
 */
package com.selmedor.device.hwservice;

import android.os.RemoteException;

public interface IHardware extends android.os.IInterface
{

    String getVersion() throws RemoteException;

    void test() throws RemoteException;



    public static abstract class Stub extends android.os.Binder implements com.selmedor.device.hwservice.IHardware
    {
        /**
         * Identifies this interface in interface tokens and in local lookups, so both sides must
         * use the same string.
         */
        private static final java.lang.String DESCRIPTOR = "com.selmedor.device.hwservice.IHardware";
        public Stub()
        {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it rather than a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static com.selmedor.device.hwservice.IHardware asInterface(android.os.IBinder obj)
        {
            if ((obj == null))
            {
                return null;
            }
            // A non-null result means the binder lives in this process, so calls skip Parcel
            // marshalling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.selmedor.device.hwservice.IHardware)))
            {
                return ((com.selmedor.device.hwservice.IHardware) iin);
            }
            return new com.selmedor.device.hwservice.IHardware.Stub.Proxy(obj);
        }
        @Override public android.os.IBinder asBinder()
        {
            return this;
        }
        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    // Answers the framework's descriptor query with the interface name.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getVersion:
                {
                    // Rejects a Parcel whose leading interface token does not match, which pairs
                    // with writeInterfaceToken in the Proxy.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getVersion();
                    // The no-exception marker must come before the result, because the Proxy calls
                    // readException before readString.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_test:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.test();
                    reply.writeNoException();
                    return true;
                }

            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
        private static class Proxy implements com.selmedor.device.hwservice.IHardware
        {
            private android.os.IBinder mRemote;
            Proxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }
            @Override public android.os.IBinder asBinder()
            {
                return mRemote;
            }
            public java.lang.String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
            @Override public String getVersion() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getVersion, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally
                {
                    // Parcels come from a pool and go back in finally, even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public void test() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_test, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }


        }
        /**
         * Codes start at FIRST_CALL_TRANSACTION. Reordering them would make Proxy and Stub
         * disagree on which method a call means.
         */
        static final int TRANSACTION_getVersion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_test = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

    }

}
