package com.bralanor.pgcontact.dataModel

/**
 * Every field starts null and nothing here enforces a value, so readers must handle nulls.
 */
class UserData {
  var id: String? = null
  var type: String? = null
  var value: String? = null
}
