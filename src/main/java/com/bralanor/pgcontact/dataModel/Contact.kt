/*
 * Mutable contact record whose phone numbers and emails build up as UserData entries in lists.
 */
package com.bralanor.pgcontact.dataModel

class Contact {
  private var id: String? = null
  private var name: String? = null
  private var lastName: String? = null
  private var numbers: MutableList<UserData> = ArrayList()
  private var emails: MutableList<UserData> = ArrayList()
  fun setId(id: String?) { this.id = id }
  fun setName(name: String?) { this.name = name }
  fun getName(): String? = name
  fun setLastName(lastName: String?) { this.lastName = lastName }
  /**
   * Returns the live list, so callers' edits change this contact.
   */
  fun getNumbers(): MutableList<UserData> = numbers
  fun getEmails(): MutableList<UserData> = emails
  /**
   * Appends rather than replaces, so each call adds an entry, duplicates included.
   */
  fun setEmail(userData: UserData) {
    emails.add(userData)
  }

  fun setNumber(userData: UserData) {
    numbers.add(userData)
  }

}
