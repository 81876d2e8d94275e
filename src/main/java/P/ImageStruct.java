package P;

/**
 * Table entry: name, byte offset in the resource file, byte length.
 */
class ImageStruct 
{
     String Filename;  // имя изображения
     int Offset;       // смещение
     int Len;          // длинна 
}
