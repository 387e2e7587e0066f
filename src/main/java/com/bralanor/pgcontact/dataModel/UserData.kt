/*
 * Mutable id, type and value entry for a contact's number or email; only value has a getter.
 */
package com.bralanor.pgcontact.dataModel

class UserData {
  private var id: String? = null
  private var type: String? = null
  private var value: String? = null
  fun setId(id: String?) { this.id = id }
  fun setType(type: String?) { this.type = type }
  fun setValue(value: String?) { this.value = value }
  fun getValue(): String? = value
}
