/*
 * Supplies a RecordSchema by name and the index definitions built against that schema.
 */
package app.store2;

import java.io.IOException;

public interface SchemaSource
{
    public IndexDefinition[] readIndexDefinitions(String name, RecordSchema schema)
        throws ValidationException, IOException;

    public RecordSchema openRecordSchema(String name)
        throws ValidationException, IOException;
}
