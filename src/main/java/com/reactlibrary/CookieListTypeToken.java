/*
 * Gson type token that captures List<String> for generic JSON deserialization.
 */
package com.reactlibrary;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class CookieListTypeToken extends TypeToken<List<String>> {}
