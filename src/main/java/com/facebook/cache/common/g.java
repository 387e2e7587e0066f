/*
 * Collects unrelated static helpers: a serialization deep copy, split-APK name mapping,
 * little-endian reads, OpenGL shader and program building, share bundles, per-line text metrics
 * for React, JSON descriptor strings, hash mixing, a reactive terminal signal, and filter and
 * reduce over measurement arrays. Most stand alone, but f calls c, which calls e; g builds on h, d
 * on a, and x on w. The single instance from l is created lazily and kept in a.
 */
package com.facebook.cache.common;

import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.camera2.CaptureResult;
import android.opengl.GLES20;
import android.opengl.GLU;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.camera.core.impl.r;

import com.airbnb.lottie.model.animatable.j;
import com.facebook.FacebookException;
import com.facebook.internal.U;
import com.facebook.internal.X;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.share.internal.B;
import com.facebook.share.model.p;
import com.facebook.share.model.t;
import com.facebook.share.model.w;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.X1;
import com.google.android.gms.internal.measurement.k;
import com.google.android.gms.internal.measurement.m;
import com.google.android.gms.internal.measurement.s;

import easypay.appinvoke.manager.Constants;
import easypay.appinvoke.utils.LogNotPrintedException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public final class g
  implements b
{
  public static g a;
  
  /**
   * Deep-copies source by serializing it to a byte array and reading it back. Returns null for a
   * null source, or on IOException or ClassNotFoundException, which includes a non-serializable
   * object graph. Other throwables propagate after the streams are closed.
   */
  public static Object A(Object source)
  {
    if (source == null) {
      return null;
    }
    ObjectOutputStream output = null;
    ObjectInputStream input = null;
    try
    {
      Object copy;
      try
      {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        output = new ObjectOutputStream(bytes);
        output.writeObject(source);
        output.flush();
        input = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        copy = input.readObject();
      }
      catch (Throwable e)
      {
        // close whatever was opened, then pass the original failure on
        if (output != null) {
          output.close();
        }
        if (input != null) {
          input.close();
        }
        throw e;
      }
      output.close();
      input.close();
      return copy;
    }
    catch (IOException | ClassNotFoundException e)
    {
      return null;
    }
  }
  
  public static String B(File file)
  {
    if (!file.getName().endsWith(".apk")) {
      throw new IllegalArgumentException("Non-apk found in splits directory.");
    }
    // Drops the .apk extension and an optional _digits suffix before it, so feature-master_2.apk
    // becomes feature-master.
    String name = file.getName().replaceFirst("(_\\d+)?\\.apk", "");
    if ((name.equals("base-master")) || (name.equals("base-main"))) {
      return "";
    }
    // base-master and base-main map to an empty string; other base names become config names, so
    // base-xxhdpi becomes config.xxhdpi.
    if (name.startsWith("base-")) {
      return name.replace("base-", "config.");
    }
    // Every dash becomes .config., then master and main are dropped: feature-xxhdpi gives
    // feature.config.xxhdpi, and feature-master gives feature.
    return name.replace("-", ".config.").replace(".config.master", "").replace(".config.main", "");
  }
  
  /**
   * Returns the value paired with the first key equal to key, where null matches null. Only the
   * first min(keys.length, values.length) pairs are searched, and null is returned when none
   * match.
   */
  public static String C(String key, String[] keys, String[] values)
  {
    Preconditions.checkNotNull(keys);
    Preconditions.checkNotNull(values);
    int count = Math.min(keys.length, values.length);
    int i = 0;
    while (i < count)
    {
      String str = keys[i];
      if (((key == null) && (str == null)) || ((key != null) && (key.equals(str)))) {
        return values[i];
      }
      i += 1;
    }
    return null;
  }
  
  /**
   * Reads an unsigned 16-bit little-endian value: the bytes 0x34, 0x12 give 0x1234.
   */
  public static int a(byte[] bytes, int offset)
  {
    return (bytes[offset] & 0xFF) << 0 | (bytes[(offset + 1)] & 0xFF) << 8;
  }
  
  public static void b(Object value, String message)
  {
    if (value == null) {
      throw new NullPointerException(message);
    }
  }
  
  /**
   * Compiles source as a shader of the given type, attaches it to program, and logs any pending GL
   * errors. A failed compile is only logged, so the caller carries on.
   */
  public static void c(int type, int program, String source)
  {
    int shader = GLES20.glCreateShader(type);
    GLES20.glShaderSource(shader, source);
    GLES20.glCompileShader(shader);
    int[] status = new int[1];
    GLES20.glGetShaderiv(shader, 35713, status, 0);
    if (status[0] != 1) {
      Log.e("GlUtil", GLES20.glGetShaderInfoLog(shader) + ", source: " + source);
    }
    GLES20.glAttachShader(program, shader);
    // Deleting right after attaching only flags the shader, and GL frees it once the program stops
    // using it.
    GLES20.glDeleteShader(shader);
    e();
  }
  
  /**
   * Reads an unsigned 32-bit little-endian value into a long. The high half shifted by 16 can make
   * the int negative, so the mask undoes sign extension: bytes 01 00 00 80 give 2147483649.
   */
  public static long d(byte[] bytes, int offset)
  {
    return (a(bytes, offset + 2) << 16 | a(bytes, offset)) & 0xFFFFFFFFL;
  }
  
  /**
   * Drains the GL error queue, logging each code until glGetError returns 0, so later checks see
   * only new errors.
   */
  public static void e()
  {
    for (;;)
    {
      int error = GLES20.glGetError();
      if (error == 0) {
        break;
      }
      Log.e("GlUtil", "glError " + GLU.gluErrorString(error));
    }
  }
  
  /**
   * Builds a program from a vertex and a fragment shader and returns its handle. Errors already
   * pending are logged first so they are not blamed on this program; a failed link is logged, but
   * the handle is still returned.
   */
  public static int f(String vertexSource, String fragmentSource)
  {
    int program = GLES20.glCreateProgram();
    e();
    c(35633, program, vertexSource);
    c(35632, program, fragmentSource);
    GLES20.glLinkProgram(program);
    int[] status = new int[1];
    GLES20.glGetProgramiv(program, 35714, status, 0);
    if (status[0] != 1) {
      Log.e("GlUtil", "Unable to link shader program: \n" + GLES20.glGetProgramInfoLog(program));
    }
    e();
    return program;
  }
  
  /**
   * Chooses bundle fields by content type: f adds title, description and image; t adds photos from
   * B.e; p adds a preview property, an action type and a JSON action from B.p. w and any other
   * type yield null.
   */
  public static Bundle g(UUID callId, com.facebook.share.model.d content, boolean failuresFatal)
  {
    X.f(content, "shareContent");
    X.f(callId, "callId");
    if ((content instanceof com.facebook.share.model.f))
    {
      com.facebook.share.model.f linkContent = (com.facebook.share.model.f)content;
      Bundle bundle = h(linkContent, failuresFatal);
      U.O("com.facebook.platform.extra.TITLE", linkContent.h, bundle);
      U.O("com.facebook.platform.extra.DESCRIPTION", linkContent.g, bundle);
      U.P(bundle, "com.facebook.platform.extra.IMAGE", linkContent.i);
      return bundle;
    }
    if ((content instanceof t))
    {
      ArrayList photos = B.e((t)content, callId);
      Bundle bundle = h(content, failuresFatal);
      bundle.putStringArrayList("com.facebook.platform.extra.PHOTOS", new ArrayList(photos));
      return bundle;
    }
    if ((content instanceof w)) {
      return null;
    }
    if (!(content instanceof p)) {
      return null;
    }
    p graphContent = (p)content;
    try
    {
      JSONObject action = B.p(callId, graphContent);
      Bundle bundle = h(graphContent, failuresFatal);
      U.O("com.facebook.platform.extra.PREVIEW_PROPERTY_NAME", graphContent.h, bundle);
      U.O("com.facebook.platform.extra.ACTION_TYPE", graphContent.g.a.getString("og:type"), bundle);
      U.O("com.facebook.platform.extra.ACTION", action.toString(), bundle);
      return bundle;
    }
    catch (JSONException e)
    {
      // The JSON failure's message is kept, but the exception itself is not attached as the cause.
      throw new FacebookException("Unable to create a JSON Object from the provided ShareOpenGraphContent: " + e.getMessage());
    }
  }
  
  /**
   * Base bundle for every content type: link, place, ref and the failures-fatal flag. The friends
   * list is copied in only when U.E(friends) is false.
   */
  public static Bundle h(com.facebook.share.model.d content, boolean failuresFatal)
  {
    Bundle bundle = new Bundle();
    U.P(bundle, "com.facebook.platform.extra.LINK", content.a);
    U.O("com.facebook.platform.extra.PLACE", content.c, bundle);
    U.O("com.facebook.platform.extra.REF", content.e, bundle);
    bundle.putBoolean("com.facebook.platform.extra.DATA_FAILURES_FATAL", failuresFatal);
    List friends = content.b;
    if (!U.E(friends)) {
      bundle.putStringArrayList("com.facebook.platform.extra.FRIENDS", new ArrayList(friends));
    }
    return bundle;
  }
  
  /**
   * Copies values into a direct, native-order buffer of 4 bytes per float, so 6 floats take 24
   * bytes. flip resets the position to 0 so the data reads from the start.
   */
  public static FloatBuffer i(float[] values)
  {
    FloatBuffer floatBuffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    floatBuffer.put(values);
    floatBuffer.flip();
    return floatBuffer;
  }
  
  /**
   * Returns the wrapped CaptureResult only for the camera2 g subtype; any other r, or null, gives
   * null.
   */
  public static CaptureResult j(r result)
  {
    if ((result instanceof androidx.camera.camera2.internal.g)) {
      return ((androidx.camera.camera2.internal.g)result).b_3;
    }
    return null;
  }
  
  /**
   * Reports each line's position, size, ascender, descender, baseline and text in
   * density-independent units. Cap height and x-height are measured once and repeated on every
   * line; with density 2.0, a line top of 40 px becomes y 20.
   */
  public static WritableArray k(Spannable spannable, Layout layout, TextPaint textPaint, ReactContext context)
  {
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    WritableArray lines = Arguments.createArray();
    // glyph bounds are measured at 100x size for precision
    Paint scaledPaint = new TextPaint(textPaint);
    // Text bounds are whole pixels, so scaling by 100 and dividing back keeps two more decimal
    // digits of glyph height.
    scaledPaint.setTextSize(scaledPaint.getTextSize() * 100.0F);
    Rect capBounds = new Rect();
    scaledPaint.getTextBounds("T", 0, 1, capBounds);
    double capHeight = capBounds.height() / 100.0F / displayMetrics.density;
    Rect xBounds = new Rect();
    scaledPaint.getTextBounds("x", 0, 1, xBounds);
    double xHeight = xBounds.height() / 100.0F / displayMetrics.density;
    int i = 0;
    while (i < layout.getLineCount())
    {
      Rect lineBounds = new Rect(0, 0, 0, 0);
      layout.getLineBounds(i, lineBounds);
      WritableMap line = Arguments.createMap();
      line.putDouble("x", layout.getLineLeft(i) / displayMetrics.density);
      line.putDouble("y", lineBounds.top / displayMetrics.density);
      line.putDouble("width", layout.getLineWidth(i) / displayMetrics.density);
      line.putDouble("height", lineBounds.height() / displayMetrics.density);
      line.putDouble("descender", layout.getLineDescent(i) / displayMetrics.density);
      // Line ascent is negative above the baseline, so it is negated to give a positive ascender.
      line.putDouble("ascender", -layout.getLineAscent(i) / displayMetrics.density);
      line.putDouble("baseline", layout.getLineBaseline(i) / displayMetrics.density);
      line.putDouble("capHeight", capHeight);
      line.putDouble("xHeight", xHeight);
      line.putString("text", spannable.subSequence(layout.getLineStart(i), layout.getLineEnd(i)).toString());
      lines.pushMap(line);
      i += 1;
    }
    return lines;
  }
  
  /**
   * Synchronized so that concurrent first calls still create only one instance.
   */
  public static synchronized g l()
  {
    if (a == null) {
      a = new g();
    }
    return a;
  }
  
  /**
   * Looks up the class through the bootstrap loader without initializing it; any exception gives
   * false.
   */
  public static boolean m()
  {
    boolean available = false;
    try
    {
      Class.forName("android.app.Application", false, null);
      available = true;
    }
    catch (Exception e) {}
    return available;
  }
  
  /**
   * True only for NaN, because Float.compare treats NaN as equal to itself, unlike ==.
   */
  public static boolean n(float value)
  {
    return Float.compare(value, Float.NaN) == 0;
  }
  
  /**
   * True for a non-empty string with none of the listed delimiter characters: gzip passes, while a
   * b and k=v fail; null and empty give false.
   */
  public static boolean o(String token)
  {
    if ((token == null) || (token.length() == 0)) {
      return false;
    }
    int length = token.length();
    int i = 0;
    while (i < length)
    {
      char c = token.charAt(i);
      if ((c == '\t') || (c == ' ') || (c == '"') || (c == ',') || (c == '/') || (c == '{') || (c == '}') || (c == '(') || (c == ')') || (c == ':') || (c == ';') || (c == '<') || (c == '=') || (c == '>') || (c == '?') || (c == '@') || (c == '[') || (c == '\\') || (c == ']')) {
        return false;
      }
      i += 1;
    }
    return true;
  }
  
  /**
   * Signals termination once: only the caller that moves wip from 0 gets through, then it sends
   * onError when errors yields a throwable and onComplete otherwise.
   */
  public static void p(org.reactivestreams.b subscriber, AtomicInteger wip, io.reactivex.internal.util.b errors)
  {
    if (wip.getAndIncrement() == 0)
    {
      Throwable error = errors.b();
      if (error != null)
      {
        subscriber.onError(error);
        return;
      }
      subscriber.onComplete();
    }
  }
  
  /**
   * Logs tag:message only in dev mode. An empty message raises LogNotPrintedException, which is
   * caught here, so q never throws from that check.
   */
  public static void q(Object tag, String message)
  {
    if (Constants.DEV_MODE)
    {
      String line = tag + ":" + message;
      if (Constants.DEV_MODE) {
        Log.d("AssistLogs", line);
      }
      try
      {
        if (TextUtils.isEmpty(message)) {
          throw new LogNotPrintedException();
        }
      }
      catch (Exception e)
      {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
      }
    }
  }
  
  /**
   * Scales value by the factor for mode: 0 uses modeZeroScale, 1 uses modeOneScale, and 2 keeps
   * value as is, so mode 1 with scale 3 turns 2.5 into 7.5. -3.4028235E38F passes through
   * unchanged and is also returned for any other mode.
   */
  public static float r(int mode, int modeOneScale, int modeZeroScale, float value)
  {
    if (value == -3.4028235E38F) {
      return -3.4028235E38F;
    }
    if (mode == 0) {
      return modeZeroScale * value;
    }
    if (mode == 1) {
      return modeOneScale * value;
    }
    if (mode != 2) {
      return -3.4028235E38F;
    }
    return value;
  }
  
  /**
   * Encodes session id, generator and start seconds as a JSON object string.
   */
  public static String s(long startedAtSeconds, String sessionId, String generator)
  {
    HashMap map = new HashMap();
    map.put("session_id", sessionId);
    map.put("generator", generator);
    map.put("started_at_seconds", Long.valueOf(startedAtSeconds));
    return new JSONObject(map).toString();
  }
  
  /**
   * A null platform name or version becomes an empty string, so both keys are always present.
   */
  public static String t(String appIdentifier, String versionCode, String versionName, String installUuid, String developmentPlatform, String developmentPlatformVersion, int deliveryMechanism)
  {
    HashMap map = new HashMap();
    map.put("app_identifier", appIdentifier);
    map.put("version_code", versionCode);
    map.put("version_name", versionName);
    map.put("install_uuid", installUuid);
    map.put("delivery_mechanism", Integer.valueOf(deliveryMechanism));
    map.put("development_platform", developmentPlatform == null ? "" : developmentPlatform);
    map.put("development_platform_version", developmentPlatformVersion == null ? "" : developmentPlatformVersion);
    return new JSONObject(map).toString();
  }
  
  public static String u(int arch, String buildModel, int availableProcessors, long totalRam, long diskSpace, boolean isEmulator, int state, String buildManufacturer, String buildProduct)
  {
    HashMap map = new HashMap();
    map.put("arch", Integer.valueOf(arch));
    map.put("build_model", buildModel);
    map.put("available_processors", Integer.valueOf(availableProcessors));
    map.put("total_ram", Long.valueOf(totalRam));
    map.put("disk_space", Long.valueOf(diskSpace));
    map.put("is_emulator", Boolean.valueOf(isEmulator));
    map.put("state", Integer.valueOf(state));
    map.put("build_manufacturer", buildManufacturer);
    map.put("build_product", buildProduct);
    return new JSONObject(map).toString();
  }
  
  /**
   * Encodes version, build version and the rooted flag as a JSON object string.
   */
  public static String v(String version, String buildVersion, boolean isRooted)
  {
    HashMap map = new HashMap();
    map.put("version", version);
    map.put("build_version", buildVersion);
    map.put("is_rooted", Boolean.valueOf(isRooted));
    return new JSONObject(map).toString();
  }
  
  /**
   * Multiplies, rotates left by 15 and multiplies again; the int cast keeps the low 32 bits of the
   * long product.
   */
  public static int w(int value)
  {
    // Murmur3 mixing constants
    return Integer.rotateLeft((int)(3432918353L * value), 15) * 461845907;
  }
  
  /**
   * Mixes an object's hash code through w, hashing null as 0.
   */
  public static int x(Object value)
  {
    return w(value == null ? 0 : value.hashCode());
  }
  
  /**
   * Walks the indices from array.x(). For each index where array.w(i) holds, it calls predicate
   * with array.p(i), the index as a j and the array. An outcome equal to stopValue returns what
   * was collected so far. Otherwise the outcome is stored at that index when keepValue is null or
   * matches.
   */
  public static com.google.android.gms.internal.measurement.g y(com.google.android.gms.internal.measurement.g array, j scope, s predicate, Boolean stopValue, Boolean keepValue)
  {
    com.google.android.gms.internal.measurement.g result = new com.google.android.gms.internal.measurement.g();
    Iterator<Integer> indices = array.x();
    while (indices.hasNext())
    {
      int i = indices.next().intValue();
      if (array.w(i))
      {
        com.google.android.gms.internal.measurement.r outcome = predicate.d(scope, Arrays.asList(new com.google.android.gms.internal.measurement.r[] { array.p(i), new com.google.android.gms.internal.measurement.j((double) i), array }));
        if (outcome.zzd().equals(stopValue)) {
          return result;
        }
        if ((keepValue == null) || (outcome.zzd().equals(keepValue))) {
          result.v(i, outcome);
        }
      }
    }
    return result;
  }
  
  /**
   * Reduces array with the callback in args[0], front to back when forward is true and back to
   * front otherwise. args[1], if given, seeds the result and may not be a k. Without it, the first
   * element visited seeds the result, and an empty array throws.
   */
  public static com.google.android.gms.internal.measurement.r z(com.google.android.gms.internal.measurement.g array, j scope, ArrayList args, boolean forward)
  {
    X1.j(1, "reduce", args);
    X1.m(2, "reduce", args);
    com.google.android.gms.internal.measurement.r callback = scope.c((com.google.android.gms.internal.measurement.r) args.get(0));
    if (!(callback instanceof m)) {
      throw new IllegalArgumentException("Callback should be a method");
    }
    com.google.android.gms.internal.measurement.r accumulator;
    if (args.size() == 2)
    {
      accumulator = scope.c((com.google.android.gms.internal.measurement.r) args.get(1));
      if ((accumulator instanceof k)) {
        throw new IllegalArgumentException("Failed to parse initial value");
      }
    }
    else
    {
      if (array.r() == 0) {
        throw new IllegalStateException("Empty array with no initial value error");
      }
      accumulator = null;
    }
    m method = (m) callback;
    int length = array.r();
    int i = forward ? 0 : length - 1;
    int end = forward ? length - 1 : 0;
    int step = forward ? 1 : -1;
    if (accumulator == null)
    {
      accumulator = array.p(i);
      i += step;
    }
    // The condition means i <= end going forward and i >= end going back; for length 3 going back,
    // the result is seeded from index 2, then indices 1 and 0 are visited.
    while ((end - i) * step >= 0)
    {
      if (array.w(i))
      {
        accumulator = method.d(scope, Arrays.asList(new com.google.android.gms.internal.measurement.r[] { accumulator, array.p(i), new com.google.android.gms.internal.measurement.j((double) i), array }));
        // A k result from the callback aborts the reduce.
        if ((accumulator instanceof k)) {
          throw new IllegalStateException("Reduce operation failed");
        }
      }
      i += step;
    }
    return accumulator;
  }
}
