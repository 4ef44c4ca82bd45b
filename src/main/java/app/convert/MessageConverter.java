/*
 * Converts to FileData. FileData values pass through, and anything else is built as a FileChunk by
 * an inner ModelConverter whose target class is FileChunk.
 */
package app.convert;

import app.model.FileChunk;
import app.model.FileData;

public class MessageConverter extends TypeConverter {
    public ModelConverter messageConverter = new ModelConverter(FileChunk.class);

    public MessageConverter(Class targetType) {
        super(targetType, FileData.class);
    }

    @Override
    public Object convertValue(Object value) {
        if (value instanceof FileData) {
            return (FileData) value;
        }
        return (FileChunk) messageConverter.convertValue(value);
    }
}
