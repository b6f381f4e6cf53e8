/*
 * Binder interface for a custom-tabs service, with a client-side Proxy that turns each call into a
 * Parcel transaction. asInterface returns the local object when the binder lives in this process
 * and otherwise wraps it in a Proxy. Each Proxy call writes the interface token and then its
 * arguments, and sends a fixed transaction code. It then reads any remote exception before the int
 * result, where nonzero means true. If the remote side reports the code as unhandled and a default
 * implementation is set, the call is forwarded to that implementation instead.
 */
package customtabs;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICustomTabsService extends IInterface{

    public abstract class Stub extends Binder implements ICustomTabsService{
        private static class Proxy implements ICustomTabsService{
            /**
             * Fallback used by all three proxy methods when transact returns false; it stays null
             * unless assigned, and while it is null the reply is parsed as usual.
             */
            public static ICustomTabsService sDefaultImpl;
            private IBinder remote;

            Proxy(IBinder iBinder){
                this.remote = iBinder;
            }

            public IBinder asBinder(){
                return this.remote;
            }

            public boolean newSession(ICustomTabsCallback callback) throws RemoteException{
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // A null callback is sent as a null binder instead of failing on asBinder.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // The reply is parsed when the transaction was handled or when there is no
                    // fallback; only an unhandled code with a default implementation set goes to
                    // that implementation.
                    if(this.remote.transact(3, _data, _reply, 0) || Stub.getDefaultImpl() == null){
                        _reply.readException();
                        if(_reply.readInt() != 0){
                            _result = true;
                        }
                        return _result;
                    }
                    boolean newSession = Stub.getDefaultImpl().newSession(callback);
                    return newSession;
                }finally{
                    // Both parcels go back to the pool on every path, including the fallback call
                    // and thrown exceptions.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean newSessionWithExtras(ICustomTabsCallback callback, Bundle extras) throws RemoteException{
                boolean _result = true;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // A leading int of 1 or 0 marks whether a Bundle follows, so the receiver can
                    // tell null extras apart from an empty Bundle.
                    if(extras != null){
                        _data.writeInt(1);
                        extras.writeToParcel(_data, 0);
                    }else{
                        _data.writeInt(0);
                    }
                    // Code 10 here, 3 for newSession and 2 for warmUp; these numbers must match
                    // the receiving side's dispatch.
                    if(this.remote.transact(10, _data, _reply, 0) || Stub.getDefaultImpl() == null){
                        _reply.readException();
                        if(_reply.readInt() == 0){
                            _result = false;
                        }
                        return _result;
                    }
                    boolean newSessionWithExtras = Stub.getDefaultImpl().newSessionWithExtras(callback, extras);
                    return newSessionWithExtras;
                }finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean warmUp(long flags) throws RemoteException{
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    _data.writeLong(flags);
                    if(this.remote.transact(2, _data, _reply, 0) || Stub.getDefaultImpl() == null){
                        _reply.readException();
                        if(_reply.readInt() != 0){
                            _result = true;
                        }
                        return _result;
                    }
                    boolean warmUp = Stub.getDefaultImpl().warmUp(flags);
                    return warmUp;
                }finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public static ICustomTabsService getDefaultImpl(){
            return Proxy.sDefaultImpl;
        }

        public static ICustomTabsService asInterface(IBinder obj){
            if(obj == null){
                return null;
            }
            IInterface iin = obj.queryLocalInterface("android.support.customtabs.ICustomTabsService");
            // A non-null result of the expected type means the service object is in this process
            // and is used directly; any other result goes through a Proxy.
            if(iin == null || !(iin instanceof ICustomTabsService)){
                return new Proxy(obj);
            }
            return (ICustomTabsService) iin;
        }
    }

    boolean newSession(ICustomTabsCallback iCustomTabsCallback) throws RemoteException;

    boolean newSessionWithExtras(ICustomTabsCallback iCustomTabsCallback, Bundle bundle) throws RemoteException;

    boolean warmUp(long flags) throws RemoteException;
}
