/*
 * Holds an int value and converts it to and from the name of a public static field on the runtime
 * subclass, using reflection. toString returns the first field whose int value matches. fromString
 * assigns the value of a field with the given name.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class Enum
{
	/**
	 * Stays -1 only if a subclass never calls the constructor with a value.
	 */
	int nValue = -1;
	
	//===================================================
	Enum(int nVal)
	{
		nValue = nVal;		
	}
	
	//===================================================
	int GetValue()
	{
		return nValue;		
	}
	
	//---------------------------------------------------
	public String toString()
	{
		Class cls = this.getClass();
		Field[] aFields = cls.getFields();
		
		// getFields lists public fields, inherited ones included. Fields that getInt cannot read
		// throw, and the empty catch skips them.
		for(int i = 0; i < aFields.length; i++)
		{
			if(Modifier.isStatic(aFields[i].getModifiers()))
			{
				try
				{
					int nFieldValue = aFields[i].getInt(this);
					if(nFieldValue == nValue)
					{
						return aFields[i].getName();
					}
				}
				catch(Exception e)
				{
				}
			}
		}
		// Example: a value of 7 with no matching field gives "invalid enum: 7".
		return new StringBuffer("invalid enum: ").append(nValue).toString();
	}
	
	//---------------------------------------------------
	public void fromString(String str)
	{
		if(str != null)
		{
			Class cls = this.getClass();
			Field[] aFields = cls.getFields();
			
			for(int i = 0; i < aFields.length; i++)
			{
				if(Modifier.isStatic(aFields[i].getModifiers()))
				{
					try
					{
						String strName = aFields[i].getName();
						// The loop does not stop at a match, and an unknown name leaves nValue
						// unchanged.
						if(strName.equals(str))
						{
							nValue = aFields[i].getInt(this);
						}
					}
					catch(Exception e)
					{
					}
				}
			}
		}
		else
		{
			GameObject.printStackTrace("str == null");
		}
		
	}
}
