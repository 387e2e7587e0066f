/*
 * Names each kind of webview request event, covering creation, window state, positioning,
 * animation, loading, navigation, backgrounds, the script interface schema and loader display.
 */
package com.bralanor.pgwebview.enums

enum class WebReqEventType() {
    CREATE,
    MINIMIZE,
    MAXIMIZE,
    CLOSE,
    SETVISIBILITY,
    SETPOSITION,
    ANIMATEDMOVE,
    ANIMATEDSCALE,
    ANIMATEDSCALEANDMOVE,
    SETSCALETOFIT,
    LOADURL,
    EXECUTESCRIPT,
    LOADDATA,
    LOADHTML,
    LOADFILE,
    STOPLOADING,
    RELOAD,
    CANGOBACK,
    CANGOFORWARD,
    GOFORWARD,
    GOBACK,
    SETBACKGROUNDRESOURCE,
    SETBACKGROUNDCOLOR,
    SETJAVASCRIPTINTERFACESCHEMA,
    SHOWLOADER,
    HIDELOADER, ;
}
