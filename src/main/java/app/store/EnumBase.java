package app.store;

public abstract class EnumBase {

    protected EnumBase(int code, String label)
    {
	this.code = code;
	this.label = label;
    }

    /**
     * Equality and hash use code alone, so values of different subclasses that share a code
     * compare equal. A null or non-EnumBase argument gives false.
     */
    public boolean equals(Object obj)
    {
	try {
	    return obj != null && code == ((EnumBase)obj).code;
	} catch (ClassCastException ex) {
	}
	return false;
    }

    public int getCode()
    {
	return code;
    }

    public String getLabel()
    {
	return label;
    }

    public int hashCode()
    {
	return code;
    }

    public String toString()
    {
	StringBuffer sb = new StringBuffer();
	sb.append("EnumType(");
	sb.append(label);
	sb.append(",");
	sb.append(code);
	sb.append(")");
	return sb.toString();
    }

    protected int code;
    protected String label;

}
