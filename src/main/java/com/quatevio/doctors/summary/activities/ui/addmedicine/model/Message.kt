/*
 * Parcelable record of one medicine's details: mostly nullable strings, plus an optional pack
 * quantity, image list, banned flag and tag. The secondary constructor reads fields in exactly the
 * order writeToParcel writes them, and CREATOR delegates to it. Adding or reordering a field means
 * changing both sides together. MedicineMessage writes and reads a list of these inline inside its
 * own parcel.
 */
package com.quatevio.doctors.summary.activities.ui.addmedicine.model

import android.os.Parcel
import android.os.Parcelable

data class Message(
    @JvmField var brandName: String?,
    @JvmField var masterDrugCode : String?,
    @JvmField var medicineBrandName : String?,
    @JvmField var medicineForm : String?,
    @JvmField var medicineGenericName : String?,
    @JvmField var medicineManufacurerName : String?,
    @JvmField var medicineName : String?,
    @JvmField var medicinePackForm : String?,
    @JvmField var medicineStrength : String?,
    @JvmField var packQuantityValue : Int?,
    @JvmField var medicineImages : List<String>?,
    @JvmField var medicinePackDetailsDisplayText : String?,
    @JvmField var isbanned:Boolean?,
    @JvmField var medicineTag:String?
) : Parcelable {
    /**
     * Kotlin evaluates these arguments left to right, so each read consumes the next value in
     * write order.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.createStringArrayList(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(brandName)
        parcel.writeString(masterDrugCode)
        parcel.writeString(medicineBrandName)
        parcel.writeString(medicineForm)
        parcel.writeString(medicineGenericName)
        parcel.writeString(medicineManufacurerName)
        parcel.writeString(medicineName)
        parcel.writeString(medicinePackForm)
        parcel.writeString(medicineStrength)
        // A nullable Int uses a presence marker: null writes only 0, while 42 writes 1 and then
        // 42.
        if (packQuantityValue == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(packQuantityValue!!)
        }
        // A null list is written so that createStringArrayList reads it back as null.
        parcel.writeStringList(medicineImages)
        parcel.writeString(medicinePackDetailsDisplayText)
        // The Boolean uses the same presence encoding: true becomes 1, 1 and false becomes 1, 0.
        if (isbanned == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isbanned!!) 1 else 0)
        }
        parcel.writeString(medicineTag)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Message> {
        override fun createFromParcel(parcel: Parcel): Message {
            return Message(parcel)
        }

        override fun newArray(size: Int): Array<Message?> {
            return arrayOfNulls(size)
        }
    }
}
