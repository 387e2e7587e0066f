package com.bralanor.pgnetwork.controller.retrofit;

import java.util.HashMap;
import java.util.List;

import kotlin.coroutines.Continuation;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.j;
import retrofit2.http.l;
import retrofit2.http.n;
import retrofit2.http.o;
import retrofit2.http.p;
import retrofit2.http.q;
import retrofit2.http.r;
import retrofit2.http.y;
import retrofit2.x;

/**
 * Each method takes a trailing Continuation and returns Object, the shape Kotlin gives a suspend
 * function. Java callers must pass the continuation themselves. The URL is given per call, and the
 * header map is sent with that request.
 */
public interface NetworkApi {
    @retrofit2.http.f
    Object getRequest(@y @NotNull String url, @j HashMap<String, String> headers, @NotNull Continuation<? super x<ResponseBody>> continuation);

    @o
    Object postRequest(@y @NotNull String url, @j HashMap<String, String> headers, @retrofit2.http.a RequestBody body, @NotNull Continuation<? super x<ResponseBody>> continuation);

    @p
    Object putRequest(@y @NotNull String url, @j HashMap<String, String> headers, @retrofit2.http.a RequestBody body, @NotNull Continuation<? super x<ResponseBody>> continuation);

    @n
    Object patchRequest(@y @NotNull String url, @j HashMap<String, String> headers, @retrofit2.http.a RequestBody body, @NotNull Continuation<? super x<ResponseBody>> continuation);

    @retrofit2.http.b
    Object deleteRequest(@y @NotNull String url, @j HashMap<String, String> headers, @NotNull Continuation<? super x<ResponseBody>> continuation);

    /**
     * Text parts go in the map and file parts in the list.
     */
    @l
    @o
    Object uploadMultipart(@y @NotNull String url, @j HashMap<String, String> headers, @r HashMap<String, RequestBody> partMap, @q List<MultipartBody.Part> parts, @NotNull Continuation<? super x<ResponseBody>> continuation);
}
