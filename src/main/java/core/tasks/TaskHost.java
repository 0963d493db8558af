/*
 * Abstract class with no members, usable only as a base type.
 */
package core.tasks;

public abstract class TaskHost {
}
