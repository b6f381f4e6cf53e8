/*
 * Base for client-side binder proxies. obtainParcel starts each request with the interface
 * descriptor, and the two transact helpers send it either waiting for a reply or one-way. Both
 * helpers recycle the data parcel they are given, so callers must not reuse it afterwards.
 */
package ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface{
    private final IBinder binder;
    private final String descriptor;

    protected RemoteProxy(IBinder binder, String descriptor){
        this.binder = binder;
        this.descriptor = descriptor;
    }

    protected final Parcel obtainParcel(){
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(this.descriptor);
        return data;
    }

    public final IBinder asBinder(){
        return this.binder;
    }

    protected final void transact(int code, Parcel data) throws RemoteException{
        Parcel reply = Parcel.obtain();
        try{
            this.binder.transact(code, data, reply, 0);
            // Rethrows, as a local exception, an exception the remote side wrote into the reply.
            reply.readException();
        }finally{
            data.recycle();
            reply.recycle();
        }
    }

    protected final void transactOneway(int code, Parcel data){
        try{
            this.binder.transact(code, data, null, IBinder.FLAG_ONEWAY);
        }catch(RemoteException e){
            // Declared to return RuntimeException so the call can be written after throw; the
            // checked RemoteException leaves unchanged without a throws clause.
            throw sneakyThrow(e);
        }finally{
            data.recycle();
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T{
        throw (T) thrown;
    }
}
