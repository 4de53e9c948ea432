// Stand-in for ObjectBox's io.objectbox.exception.UniqueViolationException: thrown by a put whose
// value of a unique property is already stored in another object.
package io.objectbox.exception;

/**
 * This extends RuntimeException directly, while the real one extends ConstraintViolationException.
 */
public class UniqueViolationException extends RuntimeException {
    public UniqueViolationException(String message) {
        super(message);
    }
}
