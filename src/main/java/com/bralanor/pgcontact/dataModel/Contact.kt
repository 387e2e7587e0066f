package com.bralanor.pgcontact.dataModel

class Contact {
  var id: String? = null
  var name: String? = null
  var lastName: String? = null
  var numbers: MutableList<UserData> = ArrayList()
  var emails: MutableList<UserData> = ArrayList()
  /**
   * Appends rather than replaces, so repeated calls keep every entry, duplicates included.
   */
  fun setEmail(UserData: UserData) {
    emails.add(UserData)
  }

  fun setNumber(UserData: UserData) {
    numbers.add(UserData)
  }

}
