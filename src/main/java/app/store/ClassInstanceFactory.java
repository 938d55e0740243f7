/*
 * Makes pool objects by calling the given class's no-argument constructor reflectively.
 */
package app.store;

public class ClassInstanceFactory implements InstanceFactory {
    public ClassInstanceFactory(Class clas) {
	this.clas = clas;
    }

    public Poolable create() {
	try {
	    return (Poolable)clas.newInstance();
	} catch (Exception ex) {
	    // Any reflection failure is rethrown unchecked, keeping only the original exception's
	    // text.
	    throw new RuntimeException(ex.toString());
	}
    }

    private Class clas;
}
