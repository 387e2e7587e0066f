package com.bralanor.coregame.unitymodule.model.config

/**
 * Enums shared by the hosts and onboarding. Where an ordinal is stored or compared (dialog stage,
 * game table state, PiP path, last login input type), the first entry is the "none" state.
 */
class RummyEnums {
    enum class UpgradeDialogStage {
        NOT_OPEN, NORMAL_UPGRADE, FORCE_UPGRADE
    }

    enum class BuildMode {
        DEFAULT, BUILD_WITH_URL, BUILD_WITH_ENVIRONMENT
    }

    enum class GameTableState {
        GAME_TABLE_NOT_OPEN
    }

    enum class PiPFeatureExperimentPath {
        CONTROL_PATH
    }

    /**
     * Every entry's name is sent in the A/B request's featureList.
     */
    enum class ABExpFeatureList {
        rc_whatsapp_integration
    }

    enum class ErrorType {
        DEFAULT, USERNAME, PASSWORD, MOBILE, OTP, INVITE_CODE, CHECKBOX_CONFIRMATION,
        CHECK_LOGIN_ERROR, TRUECALLER, DONT_DO_ANYTHING
    }

    enum class FlowType {
        NEW_FLOW
    }

    enum class USERPATH {
        LOGIN, REGISTER, AUTOLOGIN
    }

    enum class UserInputType {
        NULL, USERNAME, EMAIL, PHONE
    }

    enum class LoginStep2ViewType {
        NULL, OTP, PASSWORD, OTP_PASSWORD_OTP_DEFAULT, OTP_PASSWORD_PASSWORD_DEFAULT
    }
}
