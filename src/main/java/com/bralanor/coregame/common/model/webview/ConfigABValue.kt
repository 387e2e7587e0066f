/*
 * Holds A/B-test and registration settings that Gson fills through the SerializedName keys, and
 * carries them between Android components as a Parcelable. Some flags are read straight from this
 * instance. showCelebAnimation, showContactPermission and showTrueCallerDialog instead read the
 * copy held by PreferenceManager, so their answers follow that stored object and not the one they
 * are called on. writeToParcel and the Parcel constructor handle the same fields in the same
 * order. Only those fields survive a parcel round trip; the rest keep their initial values.
 */
package com.bralanor.coregame.common.model.webview

import android.os.Parcel
import android.os.Parcelable
import android.util.Log

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.google.gson.annotations.SerializedName

/**
 * The empty primary constructor gives Gson and the Parcel constructor an object that starts from
 * the defaults below.
 */
class ConfigABValue(): Parcelable {

    @SerializedName("registrationMode")
    var registrationMode: String? = null
        private set

    @SerializedName("isMobileFieldVisible")
    var isMobileFieldVisible = false
        private set

    /**
     * Returns true whatever the configuration holds; no field backs it.
     */
    fun isMobileMandatory() = true

    @SerializedName("show_whatsapp_otp_in_checkbox")
    private val showWhatsAppCheckbox = true

    @SerializedName("isBREVisible")
    var isBREVisible = false
        private set

    @SerializedName("isPaymentPartnersVisible")
    var isPaymentPartnersVisible = false
        private set

    @SerializedName("show_eighteen_plus_on_AG")
    private val showEighteenPlusImageOnAG = true


    @SerializedName("bonusText1")
    var bonusFirstText: String? = null
        private set


    /**
     * Unlike the fields around it, this one has a public setter.
     */
    @SerializedName("bonusText2")
    var bonusSecondText: String? = null


    @SerializedName("bonusAmount")
    var bonusAmount = 0
        private set

    /**
     * Only showTrueCallerDialog reads this, and only on Play Store builds; showTrueCaller covers
     * other builds.
     */
    @SerializedName("show_truecaller_PS")
    private var showTruecallerPS = false

    @SerializedName("show_truecaller")
    private var showTrueCaller = false

    @SerializedName("show_contact_permission")
    private var contactPermission = false

    @SerializedName("whatsapp_alerts")
    private var showWhatsAppPermissionDialogue = false

    @SerializedName("show_celeb_animation")
    private val showCelebAnimation = true

    @SerializedName("show_whatsapp_on_get_otp")
    private val showWhatsAppOnGetOTP = true

    @SerializedName("show_whatsapp_on_resend_otp")
    private val showWhatsAppOnResendOTP = true

    @SerializedName("testimonial")
    var testimonialList: List<TestimonialResponseEntity>? = null
        private set

    /**
     * This is stored and parceled, but the animationValidationABPath getter below never reads it.
     */
    @SerializedName("animation_validation_ab_path")
    private var animationValidationPath: AnimationValidationABPath? = null


    @SerializedName("truecaller_impl")
    private var paj3ABPath: PAJ3ABPath? = null

    @SerializedName("paj2_registration_fields_order")
    private var registrationFieldsOrderPath: RegistrationFieldsOrderABPath? = null

    /**
     * Always yields TEST_PATH_3, whatever animationValidationPath holds.
     */
    val animationValidationABPath: AnimationValidationABPath
        get() = AnimationValidationABPath.TEST_PATH_3

     /**
      * Always yields TEST_PATH_2; the parsed paj3ABPath is not consulted.
      */
     val pAJ3ABPath: PAJ3ABPath
         get() = PAJ3ABPath.TEST_PATH_2


    /**
     * Fixed at TEST_PATH_5; pajbafabPath delegates here.
     */
    fun getPAJBAFABPath(): PAJBAFABPath = PAJBAFABPath.TEST_PATH_5
    val pajbafabPath: PAJBAFABPath
        get() = getPAJBAFABPath()

    /**
     * Falls back to EMAIL_FIRST when the key was missing from the JSON, or when the parcel held a
     * null or unknown name.
     */
    val registrationFieldsOrderABPath: RegistrationFieldsOrderABPath
        get() = registrationFieldsOrderPath ?: RegistrationFieldsOrderABPath.EMAIL_FIRST

    /**
     * Reads the instance returned by PreferenceManager.getInstance(), not this object's own field.
     */
    fun showCelebAnimation(): Boolean {
        return PreferenceManager.getInstance().configABValue.showCelebAnimation
    }

    fun showContactPermission(): Boolean {
        return PreferenceManager.getInstance().configABValue.contactPermission
    }

    fun showEighteenPlusImageOnAG(): Boolean {
        return showEighteenPlusImageOnAG
    }

    /**
     * Play Store builds use showTruecallerPS. Other builds first need the runtime var
     * enableTrueCaller (default false) to be true, and only then does showTrueCaller count. For
     * example, a non-Play build with enableTrueCaller unset returns false without reading any
     * flag. Any exception from these lookups also yields false.
     */
    fun showTrueCallerDialog(): Boolean {
        return try {
            if (KrakenApplication.isPlaystoreBuild()) {
                PreferenceManager.getInstance().configABValue.showTruecallerPS
            } else if (RunTimeVarsUtility.getBooleanRunTimeVar(
                    "enableTrueCaller",
                    false
                )
            ) {
                PreferenceManager.getInstance().configABValue.showTrueCaller
            }else{
                false
            }
        }catch (e:Exception){
            false
        }
    }

    fun showWhatsAppCheckbox(): Boolean {
        return showWhatsAppCheckbox
    }

    fun showWhatsAppOnGetOTP(): Boolean {
        return showWhatsAppOnGetOTP
    }

    /**
     * True only when the get-OTP flag is off and the resend flag is on, so WhatsApp is offered at
     * one of the two points at most; with both flags true this returns false.
     */
    fun showWhatsAppOnResendOTP(): Boolean {
        return !showWhatsAppOnGetOTP && showWhatsAppOnResendOTP
    }

    fun showWhatsAppPermissionDialogue(): Boolean {
        return showWhatsAppPermissionDialogue
    }
    enum class AnimationValidationABPath {
        CONTROL_PATH,
        TEST_PATH_1,
        TEST_PATH_2,
        TEST_PATH_3
    }

    enum class PAJ3ABPath{
        CONTROL_PATH,
        TEST_PATH_1,
        TEST_PATH_2
    }
    /**
     * registrationFieldsOrderABPath uses EMAIL_FIRST as its default when no value was parsed.
     */
    enum class RegistrationFieldsOrderABPath{
        EMAIL_FIRST,
        MOBILE_FIRST
    }


    enum class PAJBAFABPath{
        CONTROL_PATH,
        TEST_PATH_1,
        TEST_PATH_2,
        TEST_PATH_3,
        TEST_PATH_4,
        TEST_PATH_5
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here is the layout the Parcel constructor reads back, so any field added or
     * moved must change in both places together. Each boolean is written as a single byte, 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
     dest.apply {
         writeString(registrationMode)
         writeByte((if(isMobileFieldVisible) 1 else 0).toByte())
         writeByte((if(isBREVisible) 1 else 0).toByte())
         writeByte((if(isPaymentPartnersVisible) 1 else 0).toByte())
         writeString(bonusFirstText)
         writeString(bonusSecondText)
         writeInt(bonusAmount)
         // A presence byte lets the reader tell a null list apart from an empty one.
         if(testimonialList == null){
             writeByte((0).toByte())
         }else{
             writeByte((1).toByte())
             writeList(testimonialList)
         }
         // Enums are written by name and read back with valueOf, so a null field writes a null
         // string and a renamed constant will not read back.
         writeString(animationValidationPath?.name)
         writeString(paj3ABPath?.name)
         writeString(registrationFieldsOrderPath?.name)
      }
    }

    companion object CREATOR : Parcelable.Creator<ConfigABValue> {
        override fun createFromParcel(parcel: Parcel): ConfigABValue {
            return ConfigABValue(parcel)
        }

        /**
         * Every slot starts as null, and callers fill them.
         */
        override fun newArray(size: Int): Array<ConfigABValue?> {
            return arrayOfNulls(size)
        }
    }
      /**
       * Calling this() first sets the defaults. Each read then overwrites one field, in the order
       * writeToParcel wrote them.
       */
      constructor(parcel: Parcel) : this() {
      with(parcel){
          registrationMode = readString()
          // Any nonzero byte reads as true.
          isMobileFieldVisible = readByte() != 0.toByte()
          isBREVisible = readByte() !=0.toByte()
          isPaymentPartnersVisible = readByte() != 0.toByte()
          bonusFirstText = readString()
          bonusSecondText = readString()
          bonusAmount = readInt()
          try {
              // A byte of 1 means a list follows; readList fills the empty list created here in
              // place.
              if (readByte() == 1.toByte()) {
                  testimonialList = mutableListOf<TestimonialResponseEntity?>() as List<TestimonialResponseEntity>?
                  testimonialList?.also {  adapterArrayList-> (adapterArrayList as ArrayList<TestimonialResponseEntity>?)?.let { tList-> readList(tList as List<*>, TestimonialResponseEntity::class.java.classLoader) } }
              } else {
                  testimonialList = null
              }
          }catch (e : Exception){
              // The error is logged and reading goes on with the enum names.
              Log.e("ConfigABValue", " constructor :: Exception while adding testimonialList into parcelable...")
              e.printStackTrace()
          }
          try{
              // A null name leaves the field null. An unknown name makes valueOf throw
              // IllegalArgumentException, which is caught, so the field stays null and reading
              // continues.
              parcel.readString()?.also { animationValidationPath=AnimationValidationABPath.valueOf(it) }
          }catch (e : IllegalArgumentException){
              e.printStackTrace()
          }

          try{
              // Handled the same way as animationValidationPath.
              parcel.readString()?.also { paj3ABPath=PAJ3ABPath.valueOf(it) }
          }catch (e : IllegalArgumentException){
              e.printStackTrace()
          }

          try{
              // Handled the same way; a field left null makes the getter fall back to EMAIL_FIRST.
              parcel.readString()?.also { registrationFieldsOrderPath=RegistrationFieldsOrderABPath.valueOf(it) }
          }catch (e : IllegalArgumentException){
              e.printStackTrace()
          }
      }
    }
}
