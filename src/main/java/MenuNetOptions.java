/**
 * Network options screen that inherits all behaviour from MenuOptions unchanged.
 */
public class MenuNetOptions extends MenuOptions {
}
