package app.menu;

/**
 * Base of the menu wrappers: holds the wrapped object.
 */
class WrapperBase<T> {
  final T wrappedObject;

  WrapperBase(T object) {
    wrappedObject = object;
  }
}
