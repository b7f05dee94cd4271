/**
 * Adds native calls that look up a portal ID by name and open or close a portal by ID. It also
 * makes Disappear and Appear cascade: after the inherited call runs, an object whose exact class
 * is GroupObject, and not any subclass, passes the same destination to every child from
 * GetChildren, skipping a null array.
 */
public class GroupObject extends ControlObject {
    public native int GetPortalID(String sPortalName);

    public native void OpenPortal(int nPortalID);

    public native void ClosePortal(int nPortalID);

    public void Disappear(ControlObject cDestinationObj) {
        super.Disappear(cDestinationObj);

        if (getClass() == GroupObject.class) {
            ControlObject aChildren[] = GetChildren();

            if (aChildren != null) {
                for (int i = 0; i < aChildren.length; i++) {
                    aChildren[i].Disappear(cDestinationObj);
                }
            }
        }
    }

    public void Appear(ControlObject cDestinationObj) {
        super.Appear(cDestinationObj);

        if (getClass() == GroupObject.class) {
            ControlObject aChildren[] = GetChildren();

            if (aChildren != null) {
                for (int i = 0; i < aChildren.length; i++) {
                    aChildren[i].Appear(cDestinationObj);
                }
            }
        }
    }
}
