/*
 * Each beginRead must be paired with endRead and each beginWrite with endWrite. Callers here pair
 * them in finally blocks and pass true only after their work succeeded.
 */
package server;

import net.jalriro.ServerException;

/**
 * Access to the database tables within read and write sections.
 */
public interface Database 
{
   void beginRead()
      throws ServerException;

   void beginWrite()
      throws ServerException;

   ArticleTable getArticleTable();

   MessageTable getMessageTable();

   ReferenceTable getReferenceTable();

   RoleTable getRoleTable();

   UserTable getUserTable();

   int getArticleDays();

   long nextCounterValue(String counter)
      throws ServerException;

   void endRead();

   void endWrite(boolean status)
      throws ServerException;
}
