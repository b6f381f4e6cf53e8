package ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface{
    private final IBinder binder;
    private final String descriptor;

    protected RemoteProxy(IBinder binder, String str){
        this.binder = binder;
        this.descriptor = str;
    }

    protected final Parcel obtainParcel(){
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.descriptor);
        return obtain;
    }

    public final IBinder asBinder(){
        return this.binder;
    }

    protected final void transact(int i, Parcel parcel) throws RemoteException{
        Parcel obtain = Parcel.obtain();
        try{
            this.binder.transact(i, parcel, obtain, 0);
            obtain.readException();
        }finally{
            parcel.recycle();
            obtain.recycle();
        }
    }

    protected final void transactOneway(int i, Parcel parcel){
        try{
            this.binder.transact(i, parcel, null, 1);
        }catch(RemoteException e){
            throw sneakyThrow(e);
        }finally{
            parcel.recycle();
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T{
        throw (T) thrown;
    }
}
