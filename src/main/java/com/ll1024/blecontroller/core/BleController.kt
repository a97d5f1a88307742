/*
 * Declares an empty controller class with no members or behaviour.
 */
package com.ll1024.blecontroller.core

class BleController {
}
