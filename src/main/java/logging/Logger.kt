/*
 * Lets code in package logging use jmjou.Logger under the name Logger.
 */
package logging

typealias Logger = jmjou.Logger
