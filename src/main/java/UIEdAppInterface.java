/**
 * The UI editor's application callback base class. UserInterface calls it when the
 * editor has finished loading an interface; UIEdAppInterfaceImpl overrides the callbacks.
 */
public class UIEdAppInterface
{

//=========================================================
void LoadFinished(){
	}//LoadFinished

}
