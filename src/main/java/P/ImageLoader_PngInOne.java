package P;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

// импортируем класс для работы с изображениями для J2ME

public class ImageLoader_PngInOne
{
    public  Image LastImage;                 // последнее загруженное изображение
    private String ResourceFile;                                // путь к файлу пакета
    private String LastImageName = "";                          // имя последнего загруженного изображения     
    private ImageStruct[] Table;                                // таблица имен и смещений
    private byte[] BlockArray;                                  // массив для хранения блока, списанного из файла
    private byte[] LastByteArray;                               // массив для хранения изображения, готового для отображения   
    private int BlockSize;                                      // размер списываемого блока
    private int BlockPos;                                       // смещение списываемого блока
    private boolean isPreload;                                  // включен ли режим предварительной перезагрузки блоков

    // Конструктор
    public ImageLoader_PngInOne(String ResourceFile) {
        InitTable(ResourceFile);
    }  
    
    // Функция загрузки изображения по имени из таблицы
    public Image createImage(String ImageFilename) 
    {
    	int OffsetNumber = -1;
        
    	LastImageName = ImageFilename;
        
    	// Linear search by exact name. With duplicate names the first entry wins.
    	for (int i=0;i<Table.length;i++ )
        {
           if (Table[i].Filename.equals(ImageFilename))
           {
           	  OffsetNumber=i;
           	  break;
           }
        }
        
        // Cleared first, so any failure below leaves both null.
        LastImage=null;
        LastByteArray=null;         
          
        if (OffsetNumber==-1) 
        { System.out.println("There is no image with name '"+ImageFilename+"'"); return null; }
        
        try
        {        
        	int size=Table[OffsetNumber].Len;
           
        	LastByteArray=new byte[size];
            
        	if (isPreload)
            {
        		// Reloads unless the entry lies strictly inside the cached block. The initial
        		// BlockPos of -N makes Offset+size >= 0 always true, so the first request always
        		// loads.
        		if ((Table[OffsetNumber].Offset<=BlockPos)||(Table[OffsetNumber].Offset+size>=BlockPos+BlockSize))
            	{
                    // LoadBlock puts Offset at index 0. An entry longer than BlockSize then makes
                    // arraycopy throw, and the catch below returns null.
                    LoadBlock(Table[OffsetNumber].Offset);     
            	}       
              	System.arraycopy(BlockArray,Table[OffsetNumber].Offset-BlockPos,LastByteArray,0,size);
            }
            else
            {
             	// Without preload, every call reopens the resource and skips from its start, so
             	// Offset counts from the beginning of the file.
             	InputStream is = this.getClass().getResourceAsStream(ResourceFile); 
              	
             	if (is!=null)
              	{
              		// A read or skip may stop short, so DataInputStream goes on until all is there.
              		DataInputStream dis = new DataInputStream(is);
              		dis.skipBytes(Table[OffsetNumber].Offset);
                  	dis.readFully(LastByteArray);
                  	is.close(); 
              	}
              	else
              	{
              		System.out.println("Resource file '"+ResourceFile+"' not found");
              	}
            }
            
            // Any exception from reading or decoding is caught, and the method returns null.
            LastImage = Image.createImage(LastByteArray, 0, LastByteArray.length);
        } catch(Exception ex) { System.out.println("Exception during image load. Error message is '"+ex+"'. If you dont't know the error origin, please, contact support@developer.example"); }
           
        //---@return Класс Image, или null в случае неудачи
        return LastImage;
     }
     
     // Функция получения последнего загруженного изображения
     public  Image GetLastImage()
     {
     	//---@return Класс Image
     	return LastImage;
     }
     
     /**
      * File layout, big-endian: a short count, then per entry one name-length byte, the name
      * bytes, an int offset and an int length. The length byte is signed, so names over 127 bytes
      * fail.
      */
     private void InitTable(String ResourceFile)
     {
     	this.ResourceFile = ResourceFile;
       
     	try
     	{
     		// Открываем файл для чтения из него
            InputStream is = this.getClass().getResourceAsStream(ResourceFile);
            DataInputStream dis = new DataInputStream(is);
             
            if (is!=null)
            {
            	// Читаем заголовок, выделяем память под массив структуры ImageStruct с размером Table.length 
            	short NumberOfSprites=dis.readShort();
                         
            	Table=new ImageStruct[NumberOfSprites];
                
            	// Загрузка данных из файла в массив структур 
            	for (int i=0;i<NumberOfSprites;i++)
               	{  
               		// Сначала считываю длинну строки с именем
                  	// Создаю массив размером с длинну строки с пмощью считанной длинны
                	byte[] temp=new byte[dis.readByte()];
                	dis.readFully(temp);
                	Table[i]=new ImageStruct();
                	Table[i].Filename = new String(temp);
                	Table[i].Offset =dis.readInt();
                	Table[i].Len = dis.readInt(); 
                }
               
                dis.close();
            }
            else
            {
            	System.out.println("Resource file '"+ResourceFile+"' not found");
            }
     	} catch(Exception ex) { System.out.println("Exception during resource file load. Error message is '"+ex+"'. If you dont't know the error origin, please, contact support@developer.example"); }
     
     } 
     
     /**
      * Switches createImage to block caching. It only affects loads made after this call.
      */
     public void Preload(int NumberOfBytes)
     {
      	isPreload=true;
       	BlockSize=NumberOfBytes; 
        // Создание массива, соответствующего размеру загружаемого блока
        BlockArray=new byte[BlockSize];  
        // Изначально смещение в файле - отрицательное
        BlockPos=-NumberOfBytes;
     }  
     /**
      * BlockPos is set before reading. If the read fails, the next request still compares against
      * the new position. Reads go on until the block is full or the file ends.
      */
     private void LoadBlock(int from)
     {
      	try
       	{
       		InputStream is = this.getClass().getResourceAsStream(ResourceFile);
           
         	BlockPos=from;  
         	new DataInputStream(is).skipBytes(from);
         	int size=BlockSize;
         	int n;
         	while(size>0&&(n=is.read(BlockArray,BlockSize-size,size))>0)size-=n;
         	is.close();                       
       	}
       	catch(Exception ex)
       	{
        	System.out.println("Exception during file preload");
       	}
 	}
}
