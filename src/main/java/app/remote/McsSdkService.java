/*
 * Binder interface with one call, sendData, that passes a Bundle to another process under a fixed
 * interface token. Stub.asInterface returns the local object when the binder is in this process,
 * and otherwise wraps the binder in Proxy. Proxy marshals the Bundle and sends it as transaction
 * code 1. If the remote side does not handle the transaction and sDefaultImpl has been set, the
 * call goes to that default implementation instead.
 */
package app.remote;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface McsSdkService extends IInterface {
    void sendData(Bundle bundle) throws RemoteException;
    public static abstract class Stub extends Binder implements McsSdkService {

        public static McsSdkService asInterface(IBinder binder)
        {
            // A null binder gives a null service rather than a proxy.
            if (binder == null) return null;

            IInterface localInterface = binder.queryLocalInterface("com.mcs.aidl.IMcsSdkService");
            // The same process answers with its own object, so calls skip marshalling.
            if ((localInterface != null) && ((localInterface instanceof McsSdkService))) return ((McsSdkService)localInterface);
            return new McsSdkService.Stub.Proxy(binder);
        }

        public static McsSdkService getDefaultImpl()
        {
            return McsSdkService.Stub.Proxy.sDefaultImpl;
        }

        public static class Proxy implements McsSdkService
        {
            /**
             * Shared by all proxies; it is used only when it is not null.
             */
            public static McsSdkService sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder binder) {
                mRemote = binder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void sendData(Bundle bundle) throws RemoteException {
                Parcel dataIn = Parcel.obtain();
                Parcel dataOut = Parcel.obtain();

                try {
                    dataIn.writeInterfaceToken("com.mcs.aidl.IMcsSdkService");
                    if (bundle != null) {
                        // The flag 1 or 0 tells the receiver whether a Bundle follows, so a null
                        // bundle is sent as a lone 0.
                        dataIn.writeInt(1);
                        bundle.writeToParcel(dataIn, 0);
                    } else {
                        dataIn.writeInt(0);
                    }

                    // Hand the call to the default implementation when the transaction is not handled
                    if (!mRemote.transact(1, dataIn, dataOut, 0) && McsSdkService.Stub.getDefaultImpl() != null) {
                        McsSdkService.Stub.getDefaultImpl().sendData(bundle);
                        return;
                    }
                    // Rethrows any exception that the remote side wrote into the reply.
                    dataOut.readException();
                }
                finally {
                    // The finally block recycles both parcels even when transact or readException
                    // throws.
                    dataOut.recycle();
                    dataIn.recycle();
                }
            }
        }
    }
}
