import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * This class uses Java runtime reflection features in order to obtain information about a given class.
 */
public class Debug {

  /**
   * Recursive function to get the declared fields (incl. private) of a class and its parent(s)
   * @param cClass Class to get the information from
   * @param sMethodToComplete Name of the method (or part of it) to return its name (or names)
   * @param aNames Vector receiving the field names fulfilling the conditions passed
   */
  private static void GetClassFieldsNames(Class cClass,String sMethodToComplete, java.util.Vector aNames)
  {
      Field[] aFields = cClass.getDeclaredFields();
      int nMethodLen = sMethodToComplete.length();

      // Loop the class fields to obtain their names
      for (int i=0;i<aFields.length;i++)
      {
      	// Case-insensitive prefix match: the typed text must match the start of the field name. An
      	// empty prefix matches every field.
      	if (sMethodToComplete.regionMatches(true,0,aFields[i].getName(),0,nMethodLen))
					aNames.addElement(new String(aFields[i].getName()));
      }

      Class cSuperClass = cClass.getSuperclass();

      // Stops at Object. The Object check comes first, so getSuperclass returning null is never
      // passed on. An interface class passed in gets a null superclass and throws.
      if (cClass!=Object.class)
      	GetClassFieldsNames(cSuperClass,sMethodToComplete,aNames);
  }

  /**
   * Check if a given Class has a certain member (variable)
     * @param sClassName Name of the class
     * @param sMemberName Name of the member
   * @return true if class has member, otherwise false
   */
  public static boolean CheckClassMember(String sClassName, String sMemberName)
  {
  	try
  	{
    	// Class.forName needs the fully qualified name and initializes the class.
    	Class     cClass = Class.forName(sClassName);
      	return CheckClassMember(cClass,sMemberName);
  	}
  	catch (ClassNotFoundException e)
  	{
  		GameObject.LogD("No such class <"+sClassName+">\n");
  		return false;
  	}
  }

  /**
   * Check if a given Class has a certain member (variable)
   * @param cClass Class object of the class to check
     * @param sMemberName Name of the member
   * @return true if class has member, otherwise false
   */
  public static boolean CheckClassMember(Class cClass, String sMemberName)
  {
  	try
    {
    	// Only finds fields; methods of that name do not count as members.
    	cClass.getDeclaredField(sMemberName);
      return true;
    }
    catch (java.lang.NoSuchFieldException e)
    {
    	// Searches up the parent chain, so inherited and private fields count.
    	Class cSuperClass = cClass.getSuperclass();

    	if (cClass!=Object.class)
      	return CheckClassMember(cSuperClass,sMemberName);

    	return false;
    }
    catch (java.lang.SecurityException e)
    {
      GameObject.LogD("Security exception\n");
      return false;
    }
  }

    /**
     * Complete a class field
     * @param sClassName Name of the class
     * @param sMethodToComplete Name of the method (or part of it) to return its name (or names)
     * @return The member (or members) that fulfill the criteria, or null if the class is not found
     */
  public static String[] CompleteFieldMember(String sClassName, String sMethodToComplete)
  {
  	try
  	{
    	Class cClass = Class.forName(sClassName);
    	return CompleteFieldMember(cClass,sMethodToComplete);
   		}
 		catch (ClassNotFoundException e)
  	{
  		GameObject.LogD("No such class <"+sClassName+">\n");
  		return null;
    }
  }

    /**
     * Complete a class field
     * @param cClass Class object of the class
     * @param sMethodToComplete Name of the method (or part of it) to return its name (or names)
     * @return The field (or fields) that fulfill the criteria, empty if none
     */
  public static String[] CompleteFieldMember(Class cClass, String sMethodToComplete)
  {
  	java.util.Vector aNames = new java.util.Vector(0);

    GetClassFieldsNames(cClass,sMethodToComplete,aNames);

    // Names may repeat when a subclass hides a parent field or overrides a method.
    String aRet[] = new String[aNames.size()];
    aNames.copyInto(aRet);

    return aRet;
  }

    /**
     * Complete a class method
     * @param sClassName Name of the class
     * @param sMethodToComplete Name of the method (or part of it) to return its name (or names)
     * @return The member (or members) that fulfill the criteria, or null if the class is not found
     */
  public static String[] CompleteMethodMember(String sClassName, String sMethodToComplete)
  {
  	try
  	{
    	Class cClass = Class.forName(sClassName);
    	return CompleteMethodMember(cClass,sMethodToComplete);
   	}
    catch (ClassNotFoundException e)
    {
    	GameObject.LogD("No such class <"+sClassName+">\n");
      return null;
    }
  }

    /**
     * Complete a class method
     * @param cClass Class object of the class
     * @param sMethodToComplete Name of the method (or part of it) to return its name (or names)
     * @return The method (or methods) that fulfill the criteria, empty if none
     */
  public static String[] CompleteMethodMember(Class cClass, String sMethodToComplete)
  {
  	java.util.Vector aNames = new java.util.Vector(0);

    GetClassMethodsNames(cClass,sMethodToComplete,aNames);

    String aRet[] = new String[aNames.size()];
    aNames.copyInto(aRet);

    return aRet;
  }

    /**
     * Recursive function to get the declared methods (incl. private) of a class and its parent(s)
 * @param cClass
 * @param sMethodToComplete
 * @param aNames
 */
private static void GetClassMethodsNames(Class cClass,String sMethodToComplete, java.util.Vector aNames)
   {
      Method[] aMethods = cClass.getDeclaredMethods();
      int nMethodLen = sMethodToComplete.length();

      // Loop the class methods to obtain their names
      for (int i=0;i<aMethods.length;i++)
      {
      	if (sMethodToComplete.regionMatches(true,0,aMethods[i].getName(),0,nMethodLen))
	       	aNames.addElement(new String(aMethods[i].getName()));
     }

     Class cSuperClass = cClass.getSuperclass();

     if (cClass!=Object.class)
     	GetClassMethodsNames(cSuperClass,sMethodToComplete,aNames);
   }

  /**
   * Get method parameters
   * @param cClass Class object of the class
     * @param sName Name of the method
     * @param iNumParams Number of parameters of the method
   * @return The parameter types followed by the return type as Strings, or null otherwise
   */
  public static String[] GetMethodParameters(Class cClass,String sName, int iNumParams)
  {
      Method[] aMethods = cClass.getDeclaredMethods();

      // Loop the class methods to obtain their names
      for (int i=0;i<aMethods.length;i++)
      {
      	// Returns the first declared method whose name and parameter count match; overloads with
      	// the same count are not told apart.
      	if (aMethods[i].getName().equals(sName))
        {
        	Class[] aParams = aMethods[i].getParameterTypes();
          	if (aParams.length==iNumParams)
          	{
          		Class cRetVal = aMethods[i].getReturnType();
          		String aRet[] = new String[aParams.length+1];
          		// The last slot holds the return type, after the parameters.
          		aRet[aParams.length] = cRetVal.toString();
          		for (int j=0;j<aParams.length;j++)
	          		aRet[j] = aParams[j].toString();
          		return aRet;
    			}
        }
      }

      // If method not found, search in superclass
      Class cSuperClass = cClass.getSuperclass();
      if (cClass!=Object.class)
      	return GetMethodParameters(cSuperClass,sName,iNumParams);

    return null;
   }
}
