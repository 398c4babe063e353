/*
 * Binder stub that receives the FIDO2 app callback over IPC. It unmarshals an optional Status and
 * an optional PendingIntent for transaction code 1 and hands both, with the ResultSink, to d_2.S.
 * The constructor registers the interface descriptor, so incoming calls must carry the matching
 * token. Any other code returns false, and leftover bytes in the parcel raise
 * BadParcelableException.
 */
package fido2;

import fidotask.ResultSink;

import parcels.ParcelReader;

import text.StringFormatter;

import android.app.PendingIntent;
import android.os.BadParcelableException;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.bumptech.glide.d_2;
import com.google.android.gms.common.api.Status;

public final class Fido2CallbackStub extends Binder implements IInterface {

    public final ResultSink callback;

    public Fido2CallbackStub(ResultSink callback) {
        super();
        this.callback = callback;
        // Registering the descriptor makes getInterfaceDescriptor return it, which
        // enforceInterface checks below.
        attachInterface(this, "com.google.android.gms.fido.fido2.internal.regular.IFido2AppCallbacks");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > 0xFFFFFF) {  // 超出用户事务代码范围，先交给父类处理
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            data.enforceInterface(getInterfaceDescriptor()); // 读取 Token + 校验
        }

        // Only transaction 1 is handled; any other code reports false to the caller.
        if (code != 1) {
            return false;
        }

        int marker = ParcelReader.flag;
        Status status = null;
        // Each parcelable is preceded by an int presence flag: zero leaves the value null, and
        // nonzero reads it from the parcel.
        if (data.readInt() != 0) {
            status = Status.CREATOR.createFromParcel(data);
        }

        PendingIntent pendingIntent = null;
        // The order of these reads must match the sender's write order, Status first and then
        // PendingIntent.
        if (data.readInt() != 0) {
            pendingIntent = PendingIntent.CREATOR.createFromParcel(data);
        }

        // 检查是否还有未读数据
        int dataAvail = data.dataAvail();
        if (dataAvail > 0) {
            throw new BadParcelableException(StringFormatter.concat(dataAvail, "Parcel data not fully consumed, unread size: "));
        }
        // Reached only after the whole parcel is consumed, so a malformed payload never reaches
        // the callback.
        d_2.S(status, pendingIntent, callback);
        return true;
    }
}
