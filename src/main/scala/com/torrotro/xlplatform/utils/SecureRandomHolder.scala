/*
 * Keeps one SecureRandom and returns fresh random byte arrays of the requested length.
 */
package com.torrotro.xlplatform.utils

import java.security.SecureRandom

object SecureRandomHolder {
  private val random = new SecureRandom

  def getRandomByteArray(length: Int): Array[Byte] = {
    val bytes = new Array[Byte](length)
    random.nextBytes(bytes)
    bytes
  }
}
