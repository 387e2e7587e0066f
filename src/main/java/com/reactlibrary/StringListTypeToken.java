/*
 * Gson type token capturing List<String> so JSON arrays deserialize as strings.
 */
package com.reactlibrary;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class StringListTypeToken extends TypeToken<List<String>> {}
