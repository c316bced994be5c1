/*
 * Declares an empty class with no properties or behaviour.
 */
package com.edu.gteach.entity

class ChatPictureBean
