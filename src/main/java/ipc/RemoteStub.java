/*
 * Base for service-side binder objects that registers itself under a descriptor and routes
 * incoming transactions to dispatchTransaction.
 */
package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteStub extends Binder implements IInterface{
    protected RemoteStub(String descriptor){
        // Lets queryLocalInterface in the same process return this object directly.
        attachInterface(this, descriptor);
    }

    public final IBinder asBinder(){
        return this;
    }

    protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags){
        throw null;
    }

    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException{
        // Codes above LAST_CALL_TRANSACTION are system ones first offered to Binder; app codes
        // must carry a matching interface token, since enforceInterface throws otherwise.
        if (code > IBinder.LAST_CALL_TRANSACTION){
            if (super.onTransact(code, data, reply, flags)){
                return true;
            }
        }else{
            data.enforceInterface(getInterfaceDescriptor());
        }
        return dispatchTransaction(code, data, reply, flags);
    }
}
