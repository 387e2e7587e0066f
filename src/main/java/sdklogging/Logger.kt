/*
 * Lets code in package sdklogging use jmjou.Logger under the name Logger.
 */
package sdklogging

typealias Logger = jmjou.Logger
