package runtime;

/**
 * Base class of the app's function objects, such as ServerUrlProvider.
 */
public abstract class BaseFunction {
}
