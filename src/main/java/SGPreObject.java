// Obiekt, który wymaga awarunkowego ³adowania
// Przywo³ywana jest metoda jego PreLoad podczas ³adowania stanu gry
public interface SGPreObject 
{	public void PreLoad( FileChunk cFCParent, Module cModule );
 	/**
 	 * Save-side counterpart of PreLoad.
 	 */
 	public void PreSave( FileChunk cFCParent );
}
