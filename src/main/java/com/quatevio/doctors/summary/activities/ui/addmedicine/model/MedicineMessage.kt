/*
 * Parcelable response holding a list of Message items, a success flag and an optional
 * disableManualAddition flag. writeToParcel and CREATOR.createFromParcel must use the same order:
 * the message count, then each Message inline, then success, then the nullable flag.
 */
package com.quatevio.doctors.summary.activities.ui.addmedicine.model

import android.os.Parcel
import android.os.Parcelable

data class MedicineMessage(
    val message: List<Message>,
    val success: Boolean,
    @JvmField var disableManualAddition: Boolean?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(message.size)
        message.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(if (success) 1 else 0)
        // A nullable Boolean becomes a presence int followed by the value: null writes just 0,
        // true writes 1 then 1, and false writes 1 then 0.
        if (disableManualAddition == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (disableManualAddition!!) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MedicineMessage> {
        override fun createFromParcel(parcel: Parcel): MedicineMessage {
            val size = parcel.readInt()
            val messageList = ArrayList<Message>(size)
            for (i in 0 until size) {
                // Each Message reads its own fields from the current parcel position, so the count
                // written first tells the loop how many to consume.
                val message = Message.CREATOR.createFromParcel(parcel)
                messageList.add(message)
            }
            return MedicineMessage(
                messageList,
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<MedicineMessage?> {
            return arrayOfNulls(size)
        }
    }
}
