/*
 * Declares the operations a webview controller performs in response to event-bus events: one
 * handler per event type for creating, closing, loading content, positioning, animating,
 * navigating and toggling a loader, plus two boolean queries on navigation history. Several
 * handlers declare JSONException, so implementations may read or build JSON while handling an
 * event. Helpers supplies static shortcuts for maximize and minimize that pass an empty request
 * id.
 */
package com.bralanor.pgwebview.controller;

import com.bralanor.pgwebview.communication.external.eventbus.events.AnimatedMoveWebviewPGEvent;
import com.bralanor.pgwebview.communication.external.eventbus.events.AnimatedScaleAndMoveWebviewPGEvent;
import com.bralanor.pgwebview.communication.external.eventbus.events.AnimatedScaleWebviewPGEvent;
import com.bralanor.pgwebview.communication.external.eventbus.events.CanGoBackWebviewPGEvent;
import com.bralanor.pgwebview.communication.external.eventbus.events.CanGoForwardWebviewPGEvent;
import com.bralanor.pgwebview.communication.external.eventbus.events.CloseWebviewPGEvent;
import com.bralanor.pgwebview.communication.external.eventbus.events.CreateWebviewPGEvent;
import com.bralanor.pgwebview.communication.external.eventbus.events.ExecuteScriptWebviewPGEvent;
import com.bralanor.pgwebview.communication.external.eventbus.events.GoBackWebviewPGEvent;
import com.bralanor.pgwebview.communication.external.eventbus.events.GoForwardWebviewPGEvent;
import com.bralanor.pgwebview.communication.external.eventbus.events.HideLoaderWebViewPGEvent;
import com.bralanor.pgwebview.communication.external.eventbus.events.LoadDataWebviewPGEvent;
import com.bralanor.pgwebview.communication.external.eventbus.events.LoadFileWebviewPGEvent;
import com.bralanor.pgwebview.communication.external.eventbus.events.LoadHtmlWebviewPGEvent;
import com.bralanor.pgwebview.communication.external.eventbus.events.LoadUrlWebviewPGEvent;
import com.bralanor.pgwebview.communication.external.eventbus.events.PositionWebivewPGEvent;
import com.bralanor.pgwebview.communication.external.eventbus.events.ReloadWebviewPGEvent;
import com.bralanor.pgwebview.communication.external.eventbus.events.ScaleToFitWebviewPGEvent;
import com.bralanor.pgwebview.communication.external.eventbus.events.SetBackgroundColorWebviewPGEvent;
import com.bralanor.pgwebview.communication.external.eventbus.events.SetBackgroundResourceWebviewPGEvent;
import com.bralanor.pgwebview.communication.external.eventbus.events.SetJavaScriptInterfaceSchemaWebviewPGEvent;
import com.bralanor.pgwebview.communication.external.eventbus.events.ShowLoaderWebViewPGEvent;
import com.bralanor.pgwebview.communication.external.eventbus.events.StopLoadingWebviewPGEvent;
import com.bralanor.pgwebview.communication.external.eventbus.events.VisibilityWebviewPGEvent;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;

public interface WebviewEventHandler {

    /**
     * These are static shortcuts for callers that have no request id to pass.
     */
    final class Helpers {

        // Maximizes with an empty request id.
        public static void maximize(WebviewEventHandler handler, String id) {
            // The empty id is passed instead of null so the @NotNull contract on requestId holds.
            handler.maximize(id, "");
        }

        // Minimizes with an empty request id.
        public static void minimize(WebviewEventHandler handler, String id) {
            handler.minimize(id, "");
        }
    }

    /**
     * Both need a non-null request id; an empty string is how the Helpers signal no particular
     * request.
     */
    void maximize(@NotNull String id, @NotNull String requestId);

    /**
     * This takes the same pair as maximize; Helpers.minimize passes an empty requestId, so
     * implementations must accept an empty string as a valid value.
     */
    void minimize(@NotNull String id, @NotNull String requestId);

    /**
     * Because this declares JSONException, callers of creation must catch or declare it.
     */
    void handleCreate(@NotNull CreateWebviewPGEvent event) throws JSONException;

    void handleClose(@NotNull CloseWebviewPGEvent event) throws JSONException;

    /**
     * The url, file, html and data loaders all declare JSONException, unlike the positioning and
     * visibility handlers, so only the loaders need a catch for it.
     */
    void handleLoadUrl(@NotNull LoadUrlWebviewPGEvent event) throws JSONException;

    void handleLoadFile(@NotNull LoadFileWebviewPGEvent event) throws JSONException;

    void handleLoadHtml(@NotNull LoadHtmlWebviewPGEvent event) throws JSONException;

    void handleLoadData(@NotNull LoadDataWebviewPGEvent event) throws JSONException;

    /**
     * Positioning, visibility, schema and scale-to-fit declare no checked exceptions, so callers
     * need no try around them.
     */
    void handlePosition(@NotNull PositionWebivewPGEvent event);

    void handleVisibility(@NotNull VisibilityWebviewPGEvent event);

    void handleSetJavaScriptInterfaceSchema(@NotNull SetJavaScriptInterfaceSchemaWebviewPGEvent event);

    void handleScaleToFit(@NotNull ScaleToFitWebviewPGEvent event);

    void handleSetBackgroundResource(@NotNull SetBackgroundResourceWebviewPGEvent event) throws JSONException;

    void handleSetBackgroundColor(@NotNull SetBackgroundColorWebviewPGEvent event) throws JSONException;

    void handleStopLoading(@NotNull StopLoadingWebviewPGEvent event);

    /**
     * Like the loaders, this declares JSONException, which callers must handle around script
     * execution.
     */
    void handleExecuteScript(@NotNull ExecuteScriptWebviewPGEvent event) throws JSONException;

    /**
     * The three animation handlers are separate, so a combined scale and move has its own event
     * type instead of two calls.
     */
    void handleAnimatedMove(@NotNull AnimatedMoveWebviewPGEvent event);

    void handleAnimatedScale(@NotNull AnimatedScaleWebviewPGEvent event);

    void handleAnimatedScaleAndMove(@NotNull AnimatedScaleAndMoveWebviewPGEvent event);

    /**
     * Reload, back and forward navigation declare no checked exceptions, unlike the two history
     * queries below.
     */
    void handleReload(@NotNull ReloadWebviewPGEvent event);

    void handleGoBack(@NotNull GoBackWebviewPGEvent event);

    void handleShowLoader(@NotNull ShowLoaderWebViewPGEvent event);

    void handleHideLoader(@NotNull HideLoaderWebViewPGEvent event);

    void handleGoForward(@NotNull GoForwardWebviewPGEvent event);

    /**
     * Unlike canGoForward, this also declares InterruptedException, so callers must handle
     * interruption; both queries return their answer directly as a boolean.
     */
    boolean canGoBack(@NotNull CanGoBackWebviewPGEvent event) throws InterruptedException, JSONException;

    boolean canGoForward(@NotNull CanGoForwardWebviewPGEvent event) throws JSONException;

}
