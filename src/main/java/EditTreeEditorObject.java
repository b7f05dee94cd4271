/**
 * An empty subclass of HelperEditorObject that adds no members, so it behaves exactly as its
 * parent.
 */
public class EditTreeEditorObject extends HelperEditorObject
{
}
