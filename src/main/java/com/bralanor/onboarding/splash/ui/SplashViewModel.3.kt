package com.bralanor.onboarding.splash.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.webview.ConfigABValue
import com.bralanor.coregame.common.utility.eds.EDSMessageCallback
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.onboarding.common.response.doOnFailure
import com.bralanor.onboarding.common.response.doOnSuccess
import com.bralanor.onboarding.splash.data.SplashRepository
import com.bralanor.onboarding.splash.data.model.ReLoginResponse
import com.bralanor.onboarding.splash.ui.update.IDialogActionCallback
import com.google.gson.Gson

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

import org.json.JSONObject

class SplashViewModel(
  private val splashRepository: SplashRepository,
  private val coroutineDispatcher: CoroutineDispatcher
) : ViewModel(), IDialogActionCallback, EDSMessageCallback {

  private var regFlow: Boolean? = null
  private var utmFlow: Boolean? = null
  private var utmParamUserName: String? = null
  private var email: String? = null
  private var API_RETRY_COUNTER = 0

  private val _zkRetryCallFlow = MutableSharedFlow<String>()

  private var isAPIsExecuted = false
  /**
   * Read once when the ViewModel is built; if the repository returns null, the limit is 5.
   */
  private val API_RETRY_ATTEMPTS = splashRepository.getZkRetryAttempts()?.toInt() ?: 5

  private fun isPasswordNotMandatoryPath(): Boolean {
    splashRepository.getABConfigValue()?.let {
      // Only TEST_PATH_2 and TEST_PATH_5 count as password-optional. A null config gives false.
      return it.pajbafabPath ==
        ConfigABValue.PAJBAFABPath.TEST_PATH_2 || it.pajbafabPath ==
        ConfigABValue.PAJBAFABPath.TEST_PATH_5
    }
    return false
  }

  private suspend fun locationPermissionCheckOnSuccess() {
    Logger.d(TAG, "locationPermissionCheckOnSuccess")
    checkIsGpsEnabled()
    Logger.d(TAG, "isAPIsExecuted true 2")
  }

  private fun loginUser(
    configValue: ConfigABValue?,
    utmFlow: Boolean? = null,
    utmParamUserName: String? = null
  ) {
    // The flag is set before the coroutine starts, so it is already true while completeProgress is
    // still pending.
    isAPIsExecuted = true
    Logger.d(TAG, "isAPIsExecuted true 6")
    viewModelScope.launch(coroutineDispatcher) {
      completeProgress(utmFlow, utmParamUserName, "login")
    }
  }

  private suspend fun onLocationPermissionResponseReceived(response: String?) {
    // Any other value, including null, runs the location check again.
    when (response) {
      "SUCCESS" -> locationPermissionCheckOnSuccess()
      else -> checkLocation()
    }
  }

  private fun sendCheckLoginRequest(
    userName: String?,
    password: String?,
    loggedInMedium: Int,
    isAutoLogin: Boolean
  ) {
    val object_ = JSONObject()
    object_.put("header", "header")
    val url = splashRepository.getCheckLoginUrl()
    val checkLoginUrl = url

    viewModelScope.launch(coroutineDispatcher) {
      splashRepository.getCheckLoginData(checkLoginUrl, object_.toString())
        .doOnSuccess {
          Logger.d(TAG, "sendCheckLoginRequest success")
          saveUserInDB(it)
          completeProgress(utmFlow, getUtmParamUserName(), if (isAutoLogin) "auto_login" else "login")
        }
        .doOnFailure {
          Logger.e(TAG, "sendCheckLoginRequest :: doOnFailure :: Error is $it")
          handleReLoginApiCall("Please try again...")
        }
        .collect()
    }
  }

  /**
   * Takes in userName, password and a login challenge
   * and hits the re-login API
   * */
  private suspend fun reLoginUser(userName: String?, password: String?, loginChallenge: String?) {
    splashRepository.getReLoginStatus(buildLoginObject(userName, password, loginChallenge))
      .doOnSuccess {
        Logger.e(TAG, "reLoginUsers :: doOnSuccess :: Response is $it")

        val reLoginResponse = Gson().fromJson(it, ReLoginResponse::class.java)
        if (reLoginResponse.isLoginSuccessful) {
          // isAutoLogin is false here, so completion is reported with "login" and not
          // "auto_login".
          sendCheckLoginRequest(userName, password, AUTO_LOGIN_MEDIUM, false)
        } else {
          // The server's failure reason is shown to the user and also sent with the analytics
          // event.
          val response = reLoginResponse.loginError.reason
          handleReLoginApiCall(response)
          sendAnalytics(
            "action_failed",
            "login/authentication/firstFactor",
            "login",
            System.currentTimeMillis().toString(),
            splashRepository.mobMandatoryAddExtraMetadata(
              getRegRevampMetaData(userName, reLoginResponse.loginError.reason),
              null
            )
          )
        }
      }
      .doOnFailure {
        Logger.e(TAG, "reLoginUsers :: doOnFailure :: Error is $it")
        handleReLoginApiCall("Please try again...")
      }.collect()
  }

  private suspend fun reLoginUsers() {
    Logger.e(TAG, "reLoginUsers :: Method called...")
    sendAnalytics(
      "action_succeeded",
      "auto_login",
      "login/auto_login",
      System.currentTimeMillis().toString(),
      splashRepository.getAnalyticsMetadata("", "")
    )
    val userName = splashRepository.getUserName()
    val password = splashRepository.getPassword()
    val loginChallenge = splashRepository.getLoginChallenge()
    // Only the PAJ paths use the stored login challenge. The plain re-login sends an empty
    // challenge instead.
    if (isPasswordNotMandatoryPath() || showNewLoginPAJScreen()) {
      autoLoginUserPAJ2(userName, password, loginChallenge)
    } else {
      reLoginUser(userName, password, "")
    }
  }

  private fun registerUser(
    configValue: ConfigABValue?,
    utmFlow: Boolean? = null,
    utmParamUserName: String? = null
  ) {
    isAPIsExecuted = true
    Logger.d(TAG, "isAPIsExecuted true 5")

    viewModelScope.launch(coroutineDispatcher) {
      // This passes the class-level utmFlow and getUtmParamUserName(), not the parameters of the
      // same name.
      completeProgress(
        this@SplashViewModel.utmFlow,
        getUtmParamUserName(),
        "register"
      )
    }
  }

  private fun retryConfigApiCall(data: String?) {
    Logger.e(TAG, "retryConfigApiCall :: Data is :: $data")
    Logger.e(
      TAG,
      "retryConfigApiCall :: API_RETRY_COUNTER :: $API_RETRY_COUNTER and API_RETRY_ATTEMPTS :: $API_RETRY_ATTEMPTS"
    )
    viewModelScope.launch(coroutineDispatcher) {
      // Each retry waits one second before it runs.
      delay(1000)
      // The counter is checked before it is incremented, so with a limit of 5 this path calls
      // syncZKConfigData at most five times. Nothing here resets the counter, so the limit covers
      // the ViewModel's whole life.
      when {
        // Once the attempts are used up, no further sync is started from here.
        API_RETRY_COUNTER >= API_RETRY_ATTEMPTS -> {
          viewModelScope.launch(coroutineDispatcher) {
            Logger.e(TAG, "retryConfigApiCall :: Retry attempts exhausted")
          }
        }
        else -> {
          Logger.e(TAG, "retryConfigApiCall :: Retrying network call")
          API_RETRY_COUNTER++
          if (!RunTimeVarsUtility.getBooleanRunTimeVar("IS_DOWN_TIME_ENABLED", false)) {
            _zkRetryCallFlow.emit("There seems to be an issue with the network connection. Not to worry! We are retrying\u2026")
          }
          syncZKConfigData(data)
        }
      }
    }
  }

  private fun saveAutoAssignedUserName(flag: String?, uniqueUserName: String?) {
    // The username goes to the DB only when the flag is "false" (case-insensitive, so null never
    // matches) and the login medium is 892 or 893.
    if ("false".equals(flag, true)) {
      when (splashRepository.getLoginMedium()) {
        893, 892 -> {
          uniqueUserName?.let { updateUserNameToDB(it) }
        }
      }
    }
    // The auto-assigned name is saved whenever it is non-null, whatever the flag is.
    uniqueUserName?.let { splashRepository.setAutoAssignUsername(it) }
  }

  private fun saveAttributionData(data: String?) {
    PreferenceManager.getInstance().setString(
      KrakenApplication.getApplicationContext(),
      "sprefLoggedInOnce",
      "ATTRIBUTION_DATA",
      data
    )
  }

  private fun processAttributionResponse(data: String?) {
    try {
      // If the data cannot be parsed, the constructor throws before any assignment, so all four
      // fields keep their old values. Missing keys give false or "".
      val jobj = JSONObject(data)
      utmFlow = jobj.optBoolean("utmFlow")
      utmParamUserName = jobj.optString("utmParamUserName")
      regFlow = jobj.optBoolean("regFlow")
      email = jobj.optString("email")
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  private fun saveUserInDB(userData: String?) {
  }

  companion object {
    private const val TAG = "SplashViewModel"
    private const val AUTO_LOGIN_MEDIUM: Int = 890
  }
}
