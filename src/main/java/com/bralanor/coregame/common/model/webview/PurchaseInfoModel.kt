/*
 * Carries a ticket's purchase details (tournament, instalment position, amount, offer end time,
 * location state and source flags) so Gson can parse them under the listed JSON keys and Android
 * components can pass them as a Parcelable. writeToParcel and Creator.createFromParcel must handle
 * the same twelve properties in the same order, so adding or reordering a property means changing
 * both.
 */
package com.bralanor.coregame.common.model.webview

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Holds purchase related data
 */
data class PurchaseInfoModel(
  @SerializedName("ticketId") var mTicketId: Long = 0,
  @SerializedName("mTournamentId") var mTournamentId: String? = null,
  @SerializedName("mTournamentName") var mTournamentName: String? = null,
  @SerializedName("isInstallment") var mIsInstalment: Boolean = false,
  @SerializedName("installmentNumber") var mInstalmentNumber: Int = 0,
  @SerializedName("mTotalInstalments") var mTotalInstalments: Int = 0,
  @SerializedName("mOfferEndTime") var mOfferEndTime: String? = "0",
  @SerializedName("amount") var mAmount: Double = 0.0,
  @SerializedName("mGeoLocState") var mGeoLocState: String? = "",
  @SerializedName("mIsFromFrontTicketView") var mIsFromFrontTicketView: Boolean = false,
  @SerializedName("isOffline") var mIsOffline: Boolean = false,
  @SerializedName("widgetsource") var widgetsource: String? = "royalentry"
) : Parcelable {

  companion object {

    @JvmField
    val CREATOR: Parcelable.Creator<PurchaseInfoModel> = Creator()
  }

  class Creator : Parcelable.Creator<PurchaseInfoModel> {

    override fun createFromParcel(parcel: android.os.Parcel): PurchaseInfoModel {
      // Arguments follow the constructor order, which matches the order writeToParcel writes in;
      // each boolean is read back as true for any nonzero int, so a written 1 restores true and a
      // 0 restores false.
      return PurchaseInfoModel(
          parcel.readLong(),
          parcel.readString(),
          parcel.readString(),
          parcel.readInt() != 0,
          parcel.readInt(),
          parcel.readInt(),
          parcel.readString(),
          parcel.readDouble(),
          parcel.readString(),
          parcel.readInt() != 0,
          parcel.readInt() != 0,
          parcel.readString()
      )
    }

    override fun newArray(size: Int): Array<PurchaseInfoModel?> {
      return arrayOfNulls(size)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeLong(mTicketId)
    out.writeString(mTournamentId)
    out.writeString(mTournamentName)
    out.writeInt(if (mIsInstalment) 1 else 0)
    out.writeInt(mInstalmentNumber)
    out.writeInt(mTotalInstalments)
    out.writeString(mOfferEndTime)
    out.writeDouble(mAmount)
    out.writeString(mGeoLocState)
    out.writeInt(if (mIsFromFrontTicketView) 1 else 0)
    out.writeInt(if (mIsOffline) 1 else 0)
    out.writeString(widgetsource)
  }
}
