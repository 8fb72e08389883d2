-- Seed data of the school portal stand-in. Dates are relative to the day it starts.
INSERT INTO School VALUES
    (1, 'PAB01', 'Pabulam Public School', '/Logo/pab01.png', '', DATEADD('YEAR', 1, CURRENT_DATE)),
    (2, 'OLD01', 'Old Town School', '', '', DATEADD('DAY', -1, CURRENT_DATE));
INSERT INTO Standard VALUES (1, 1, 'Std 5'), (2, 1, 'Std 6'), (3, 2, 'Std 1');
INSERT INTO Division VALUES (1, 1, 'A'), (2, 1, 'B'), (3, 2, 'A'), (4, 3, 'A');
INSERT INTO Teacher VALUES
    (1, 1, 'Asha Mehta', 'teacher1', 'pass123'),
    (2, 2, 'Old Teacher', 'oldteacher', 'pass123');
INSERT INTO Student (StudentId, SchoolId, StandardId, DivisionId, RollNo, UserName, Password, StudentName,
                     StudentNameGuj, FatherName, Address, Height, Weight, Ocupation, BloodGroup, BirthDate, Gender, ImagePath) VALUES
    (1, 1, 1, 1, 1, 'student1', 'pass123', 'Ravi Patel', 'Ravi', 'Mahesh Patel', '12 Lake Road', '140', '35',
     'Business', 'B+', '2015-04-12', 'Male', ''),
    (2, 1, 1, 1, 2, 'student2', 'pass123', 'Meera Shah', 'Meera', 'Nitin Shah', '4 Hill Street', '138', '32',
     'Service', 'O+', '2015-08-30', 'Female', ''),
    (3, 2, 3, 4, 1, 'oldstudent', 'pass123', 'Old Student', '', '', '', '', '', '', '', '', '', '');
INSERT INTO Attendance VALUES
    (1, DATEADD('DAY', -2, CURRENT_DATE), 1, 1),
    (1, DATEADD('DAY', -1, CURRENT_DATE), 0, 1);
