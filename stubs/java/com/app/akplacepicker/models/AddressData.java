// Stand-in for AddressData (com.app.akplacepicker.models, not served): the place the picker
// returns under "ADDRESS_INTENT".
package com.app.akplacepicker.models;

import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AddressData implements Parcelable {
    private final double latitude, longitude;
    private final List<Address> addressList;
    private final String placeName;

    public AddressData(double latitude, double longitude, List<Address> addressList, String placeName) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addressList = addressList;
        this.placeName = placeName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public List<Address> getAddressList() {
        return addressList;
    }

    public String getPlaceName() {
        return placeName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeTypedList(addressList);
        out.writeString(placeName);
    }

    public static final Creator<AddressData> CREATOR = new Creator<AddressData>() {
        @Override
        public AddressData createFromParcel(Parcel in) {
            return new AddressData(in.readDouble(), in.readDouble(),
                    in.createTypedArrayList(Address.CREATOR), in.readString());
        }

        @Override
        public AddressData[] newArray(int size) {
            return new AddressData[size];
        }
    };
}
