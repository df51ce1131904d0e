/*
 * Unchecked exception that carries only a message string.
 */
package app.exception;

public class RenderException extends RuntimeException {

    public RenderException(String msg) {
        super(msg);
    }

}
