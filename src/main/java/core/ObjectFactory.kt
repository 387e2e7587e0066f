/*
 * Makes lorrelio.ObjectFactory usable under the name ObjectFactory in package core.
 */
package core

typealias ObjectFactory = lorrelio.ObjectFactory
