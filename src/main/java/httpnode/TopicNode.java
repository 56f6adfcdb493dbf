/*
 * Declares an empty class with no fields or methods.
 */
package httpnode;

public class TopicNode {
}
