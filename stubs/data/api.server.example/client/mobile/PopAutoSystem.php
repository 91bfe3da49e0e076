{"PopAutoSystem":[
 {"pk":"com.solterio.othergame","flag":true,"sTime":20260101000000,"eTime":20301231235959,"url":"https://api.server.example/event/other.html"},
 {"pk":"com.solterio.tsumego","flag":true,"sTime":20260101000000,"eTime":20301231235959,"url":"https://api.server.example/event/tsumego_winter.html"}
]}
