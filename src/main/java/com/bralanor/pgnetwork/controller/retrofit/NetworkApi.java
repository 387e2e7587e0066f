/*
 * Describes a Retrofit service for generic HTTP calls in which the caller supplies the full target
 * URL and the headers on every call. Each method is a Kotlin suspend function seen from Java, so
 * it takes a Continuation and returns Object. Every call resolves to a raw Response wrapping the
 * unparsed ResponseBody, which leaves status checks and body parsing to the caller.
 */
package com.bralanor.pgnetwork.controller.retrofit;

import java.util.HashMap;
import java.util.List;

import kotlin.coroutines.Continuation;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

public interface NetworkApi {
    @GET
    Object getRequest(@Url @NotNull String url, @HeaderMap HashMap<String, String> headers, @NotNull Continuation<? super Response<ResponseBody>> continuation);

    /**
     * The RequestBody goes out as given, with its own content type, and no converter touches it.
     */
    @POST
    Object postRequest(@Url @NotNull String url, @HeaderMap HashMap<String, String> headers, @Body RequestBody body, @NotNull Continuation<? super Response<ResponseBody>> continuation);

    @PUT
    Object putRequest(@Url @NotNull String url, @HeaderMap HashMap<String, String> headers, @Body RequestBody body, @NotNull Continuation<? super Response<ResponseBody>> continuation);

    @PATCH
    Object patchRequest(@Url @NotNull String url, @HeaderMap HashMap<String, String> headers, @Body RequestBody body, @NotNull Continuation<? super Response<ResponseBody>> continuation);

    @DELETE
    Object deleteRequest(@Url @NotNull String url, @HeaderMap HashMap<String, String> headers, @NotNull Continuation<? super Response<ResponseBody>> continuation);

    /**
     * The named entries from partMap and the prebuilt parts in the list are joined into one
     * multipart body, so the caller sets each part's name and content type.
     */
    @Multipart
    @POST
    Object uploadMultipart(@Url @NotNull String url, @HeaderMap HashMap<String, String> headers, @PartMap HashMap<String, RequestBody> partMap, @Part List<MultipartBody.Part> parts, @NotNull Continuation<? super Response<ResponseBody>> continuation);
}
